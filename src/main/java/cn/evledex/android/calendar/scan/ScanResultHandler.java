/*
 * Routes a scan result. A cancelled result or one with no data is ignored, and empty text shows a
 * failure toast. An http or https link opens through this app's own link entry, and any other text
 * starts the web-login confirmation screen.
 */
package cn.evledex.android.calendar.scan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.scan.ui.LoginWebActivity;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.StringUtil;

/**
 * 扫一扫的结果：活动二维码是活动分享链接，交给应用自己的链接入口打开活动；其余内容是网页版登录的二维码
 */
public class ScanResultHandler {

	/** 扫描结果文字所在的extra */
	public static final String EXTRA_RESULT = "result";

	public static void handle(Activity activity, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		String content = data.getStringExtra(EXTRA_RESULT);
		if (StringUtil.isEmpty(content)) {
			UiHelper.showToastResId(activity, R.string.a_scan_scan_qrcode_failed);
		} else if (content.startsWith("http://") || content.startsWith("https://")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
			// setPackage limits the VIEW intent to this app's activities, so the link is never
			// handed to another app.
			intent.setPackage(activity.getPackageName());
			activity.startActivity(intent);
		} else {
			// Any other non-empty text ends up here, including links with other schemes.
			LoginWebActivity.start(activity, content);
		}
	}
}
