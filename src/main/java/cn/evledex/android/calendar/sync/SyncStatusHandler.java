/*
 * Turns SyncService's messages into callbacks. handleMessage maps the three what codes to
 * onSyncStart, onSyncFinish and onSyncError, whose empty default bodies let subclasses override
 * only what they need.
 */
package cn.evledex.android.calendar.sync;

import android.os.Handler;
import android.os.Message;

/**
 * 同步状态回调。SyncService 在同步线程上发消息，回调在创建本对象的线程（一般是主线程）上执行。
 */
public abstract class SyncStatusHandler extends Handler {

	static final int MSG_START = 1;
	static final int MSG_FINISH = 2;
	static final int MSG_ERROR = 3;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_START:
			onSyncStart();
			break;
		case MSG_FINISH:
			onSyncFinish();
			break;
		case MSG_ERROR:
			// arg1 carries the error code (-1 from SyncService) and obj the message text. Other
			// what codes are ignored.
			onSyncError(msg.arg1, (String) msg.obj);
			break;
		}
	}

	public void onSyncStart() {
	}

	public void onSyncFinish() {
	}

	public void onSyncError(int error, String msg) {
	}
}
