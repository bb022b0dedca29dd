/*
 * Implements NotificationMgr by forwarding each call to the Android NotificationManager supplied
 * at construction.
 */
package cn.evledex.android.calendar.pns;

import android.app.NotificationManager;

public class NotificationMgrWrapper implements NotificationMgr {
	
	NotificationManager mNm;

	public NotificationMgrWrapper(NotificationManager notificationManager) {
		mNm = notificationManager;
	}

	@Override
	public void cancel(int notificationId) {
		mNm.cancel(notificationId);
	}

	@Override
	public void cancel(String tag, int notificationId) {
		mNm.cancel(tag, notificationId);
	}

	@Override
	public void cancelAll() {
		mNm.cancelAll();
	}

	@Override
	public void notify(int notificationId, NotificationWrapper notification) {
		// Only the wrapped Notification is posted; the wrapper's own id and popup flag are not
		// used here. The id argument decides which posted notification is replaced.
		mNm.notify(notificationId, notification.mNotification);
	}

	@Override
	public void notify(String tag, int notificationId,
			NotificationWrapper notification) {
		mNm.notify(tag, notificationId, notification.mNotification);
	}

}
