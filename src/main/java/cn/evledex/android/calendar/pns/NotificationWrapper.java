/*
 * Holds a built Notification together with the id and popup flag it was made with, plus an
 * optional list of other wrappers.
 */
package cn.evledex.android.calendar.pns;

import android.app.Notification;

import java.util.ArrayList;

/**
 * 对Notification及其ID、弹出标志的包装
 */
public class NotificationWrapper {
	Notification mNotification;
	int mNotificationId;
	boolean mDopopup; 
	ArrayList<NotificationWrapper> mNw;

	public NotificationWrapper(Notification n) {
		mNotification = n;
	}

	public NotificationWrapper(Notification notify, int notificationId,
			boolean popup) {
		mNotification = notify;
		mNotificationId = notificationId;
		mDopopup = popup;
	}

	public void add(NotificationWrapper styler) {
		// The list stays null until the first add, which creates it.
		if (mNw == null) {
			mNw = new ArrayList<NotificationWrapper>();
		}
		mNw.add(styler);
	}
}
