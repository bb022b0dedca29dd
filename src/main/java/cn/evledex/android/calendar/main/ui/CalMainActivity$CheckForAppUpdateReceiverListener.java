/*
 * Turns the app-update check response into a Message for CalMainActivity. A zero return code
 * yields what 1 with a Bundle of version, download, fix-log and size fields; any other code yields
 * what 2 with the HTTP response code in arg1.
 */
package cn.evledex.android.calendar.main.ui;

import android.os.Bundle;
import android.os.Message;

import cn.evledex.android.calendar.update.net.CheckForAppUpdateEntity;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;

class CalMainActivity$CheckForAppUpdateReceiverListener implements
		IReceiverListener {
	private final CalMainActivity activity;
	
	CalMainActivity$CheckForAppUpdateReceiverListener(CalMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(AEntity entity) {
		Message msg = new Message();
		EvtLog.debug(CalMainActivity.TAG, "checkUpdate onReceive.");
		CheckForAppUpdateEntity checkEntity = (CheckForAppUpdateEntity) entity;
		if (checkEntity.responseReturnCode == 0) {
			msg.what = 1;
			Bundle b = new Bundle();
			// responseFP is reduced to 0 or 1, so a value of 5 is stored as 1.
			b.putInt("responseFP",
					checkEntity.responseFP == 0 ? 0 : 1);
			// 最新版本号
			b.putString(
					"responseLastVersion",
					checkEntity.responseLastVersion);
			// 最新版本下载地址
			b.putString("responseUrl",
					checkEntity.responseUrl);
			// 最新版修复的bug信息
			b.putString("fixLog",
					checkEntity.fixLog);
			// 最新版本的apk文件大小
			b.putString("fileSize",
					checkEntity.fileSize);
			msg.setData(b);
		} else {
			msg.what = 2;
			msg.arg1 = entity.http_ResponseCode;
		}
		// CalMainActivity.handleMessage acts only on what 1; what 2 falls to its default branch.
		activity.sendMessage(msg);
	}
}
