/*
 * Holds one saved discussion-group record, event id, chat group id, title and save time, which
 * Gson stores and reads back through its private field names. updateTime has only a setter in this
 * class.
 */
package cn.evledex.android.calendar.im.model;

/**
 * 已接收过消息的讨论组，以Gson存入偏好设置（字段名即JSON键）
 */
public class ImGroupPreference {

	/**
	 * 活动id
	 */
	private String eventId;

	/**
	 * 环信群组id
	 */
	private String groupId;

	/**
	 * 讨论组标题（活动标题）
	 */
	private String title;

	/**
	 * 保存时间（毫秒）
	 */
	private long updateTime;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
