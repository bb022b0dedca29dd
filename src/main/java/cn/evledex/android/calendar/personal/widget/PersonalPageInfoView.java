/*
 * Shows the personal page header: the nickname, the account line under it, the group, attend and
 * fans counts, and a round head picture. onFinishInflate binds the child views and must run before
 * either setItem. The CalAccount overload unpacks the account into the string overload, or fills
 * fixed defaults when the account is null. Both paths end in setPhotoBitmap, which reads the head
 * from the shared memory cache, then from Constants.cacheDir, and otherwise shows the default head
 * while a download runs under bitmapTask.
 */
package cn.evledex.android.calendar.personal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.util.BitmapUtils;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.bitmaputil.BitmapHelper;
import cn.evledex.android.library.bitmaputil.CommonBitmapTask;
import cn.evledex.android.library.util.StringUtil;

/**
 * 个人首页信息视图
 */
public class PersonalPageInfoView extends LinearLayout {

	private TextView nameView;
	private TextView signatureView;

	private TextView groupCountView;
	private TextView attendCountView;
	private TextView fansCountView;

	private LinearLayout groupLayout;
	private LinearLayout attendLayout;
	private LinearLayout fansLayout;

	ImageView headView;
	/**
	 * The pending head download, or null; both callbacks and the start of setPhotoBitmap reset it.
	 */
	CommonBitmapTask bitmapTask;

	public PersonalPageInfoView(Context context) {
		super(context);
	}

	public PersonalPageInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示默认头像
	 */
	private void showDefaultHead() {
		headView.setImageResource(R.drawable.personal_default_head);
	}

	/**
	 * 设置用户头像
	 * @param path
	 */
	private void setPhotoBitmap(String path) {
		// 取消已有加载任务: only one load per view, so an older pending load never finishes later
		// and overwrites the head with a stale picture.
		if (bitmapTask != null) {
			bitmapTask.cancelLoad();
			bitmapTask = null;
		}
		String tempUrl = "";
		// A null or empty path skips URL building, so the default head is shown; the null-account
		// branch of setItem relies on this.
		if (!StringUtil.isEmpty(path)) {
			tempUrl = CalendarHttpApiV1.getImageUrl(path);
		}

		if(StringUtil.isEmpty(tempUrl)) {
			showDefaultHead();
			return;
		}
		
		final String url = tempUrl;
		// One key addresses both the memory-cache entry and the cached file, so a disk hit and a
		// later memory hit return the same picture.
		String photoKey = "300_" + BitmapHelper.getCacheKey(url, false);
		if (StringUtil.isEmpty(photoKey)) {
			showDefaultHead();
			return;
		}
		Bitmap bitmap = CommonBitmapTask.decodeBitmap().get(photoKey);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(Constants.cacheDir + "/" + photoKey);
		}
		if (bitmap == null) {
			showDefaultHead();

			// 开始加载图片
			bitmapTask = new CommonBitmapTask(url, 300, photoKey, photoKey) {

				@Override
				public void onStart(Object... params) {
				}

				@Override
				public void onBitmapLoaded(String key, Bitmap bitmap, Object... params) {
					bitmapTask = null;
					headView.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
				}

				@Override
				public void onLoadFailed(String key, Object... params) {
					bitmapTask = null;
				}
			};
			bitmapTask.startLoading();

		} else {
			// Storing the bitmap here means a head read from disk is served from memory the next
			// time.
			CommonBitmapTask.decodeBitmap().put(photoKey, bitmap);
			// This uses the same rounding as the downloaded head, so both paths look alike.
			headView.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
		}
	}

	public LinearLayout getAttend() {
		return attendLayout;
	}

	public LinearLayout getFans() {
		return fansLayout;
	}

	public LinearLayout getGroup() {
		return groupLayout;
	}

	public ImageView getHead() {
		return headView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		headView = (ImageView) findViewById(R.id.img_head);
		nameView = (TextView) findViewById(R.id.txt_nickName);
		signatureView = (TextView) findViewById(R.id.text_signature);
		groupLayout = (LinearLayout) findViewById(R.id.layout_group);
		groupCountView = (TextView) findViewById(R.id.text_group_count);
		attendLayout = (LinearLayout) findViewById(R.id.layout_attend);
		attendCountView = (TextView) findViewById(R.id.text_attend_count);
		fansLayout = (LinearLayout) findViewById(R.id.layout_fans);
		fansCountView = (TextView) findViewById(R.id.text_fans_count);
		UiHelper.applyTypeface(getContext(), this);
	}

	public void setItem(CalAccount emailAccount, int totalAttend, int totalFans) {
		if (emailAccount != null) {
			setItem(emailAccount.getNickName(), emailAccount.getIconPath(), emailAccount.getAccount(), totalAttend,
					totalFans);
		} else {
			// With no account the view shows the default name, a blank account line, all three
			// counts reset to "0", and the default head.
			nameView.setText(getResources().getString(R.string.personal_default_name));
			signatureView.setText("");

			groupCountView.setText("0");
			attendCountView.setText("0");
			fansCountView.setText("0");

			setPhotoBitmap(null);
		}

	}

	public void setItem(String nickName, String iconPath, String account, int totalAttend, int totalFans) {

		nameView.setText(StringUtil.isEmpty(nickName) ? "" : nickName);
		// The signature line shows the account string; null or empty values display as empty text.
		signatureView.setText(StringUtil.isEmpty(account) ? "" : account);

		// Only the attend and fans counts are written here; groupCountView keeps whatever text it
		// already had.
		attendCountView.setText("" + totalAttend);
		fansCountView.setText("" + totalFans);

		setPhotoBitmap(iconPath);
	}
}
