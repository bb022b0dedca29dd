/*
 * Carries the values that PnsUtils reads to build a notification and its tap intent. The fields
 * are package-private, so that code reads and writes them directly.
 */
package cn.evledex.android.calendar.pns;

/** 用于作为远程消息通知的参数  */
public class NotificationInfo {
	
	/** 通知ID */
	int notificationId;
	/** 通知标题 */
	String title = "";
	/** 通知描述 */
	String description = ""; // detailed description
	/** 月历消息的eventGid */
	String eventGid = "";
	/** 月历消息ID */
	long msgId = -1; 
	/** 月历消息类型 */
	int msgType;
	/** 月历消息二级分类ID */
	int secondId;
	
	/**
	 * PnsUtils may later replace an empty or null title with a default string.
	 */
	public NotificationInfo (int notificationId, String title, String description, String eventgid, long msgId, int msgType, int secondid) {
		this.notificationId = notificationId;
		this.title = title;
		this.description = description;
		this.eventGid = eventgid;
		this.msgId = msgId;
		this.msgType = msgType;
		this.secondId = secondid;
	}
	
}
