/*
 * Cancel and post operations on notifications, keyed by id or by tag plus id, with notifications
 * passed as NotificationWrapper.
 */
package cn.evledex.android.calendar.pns;

/**
 * 消息提醒的管理操作接口
 */
public interface NotificationMgr {
	
	void cancel(int notificationId);
	
	void cancel(String tag, int notificationId);
	
	void cancelAll();
	
	void notify(int notificationId, NotificationWrapper notification);
	
	void notify(String tag, int notificationId, NotificationWrapper notification);
}
