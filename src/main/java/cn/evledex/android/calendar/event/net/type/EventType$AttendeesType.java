/*
 * Holds one entry of an event's inviter list. userNumber and nickname start as empty strings,
 * while photoUrl and chatName stay null until set, and toString lists every field in declaration
 * order.
 */
package cn.evledex.android.calendar.event.net.type;

import cn.evledex.android.library.types.DroidType;

public class EventType$AttendeesType implements DroidType {
	public String userNumber = "";
	public String nickname = "";
	public int inviteStatus;
	public int number; //人数
	public String photoUrl; //微信头像
	public int hasCheckInfo; //是否有签到打卡信息，0：没有，1：有
	public long userId; //微信id
    public String chatName; //微信昵称
	
	@Override
	public String toString() {
		return "AttendeesType [userNumber=" + userNumber + ", nickname="
				+ nickname + ", inviteStatus=" + inviteStatus + ", number="
				+ number + ", photoUrl=" + photoUrl + ", hasCheckInfo="
				+ hasCheckInfo + ", userId=" + userId + ", chatName="
				+ chatName + "]";
	}
	
}
