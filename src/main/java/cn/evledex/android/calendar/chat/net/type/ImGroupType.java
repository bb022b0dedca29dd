/*
 * Group info filled by Gson from the "var" object, with a setter for the group id and a toString
 * for logging.
 */
package cn.evledex.android.calendar.chat.net.type;

import cn.evledex.android.library.types.DroidType;

/**
 * 讨论组（环信群组）信息
 */
public class ImGroupType implements DroidType {

	/**
	 * 环信群组id
	 */
	private String groupId;

	/**
	 * 群组是否已存在：1 存在，0 刚创建
	 */
	private int isExists;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getIsExists() {
		return isExists;
	}

	@Override
	public String toString() {
		return "ImGroupType [groupId=" + groupId + ", isExists=" + isExists + "]";
	}
}
