/*
 * Carries one event as Gson fills it from server JSON: its identity and text, start and end times,
 * repeat rule, alarm and all-day flags, gathering place, fees and check-in data, plus nested alarm
 * and invitee lists. The field initializers are the values left in place when a key is missing.
 * toString prints every field, and prints the lists through their elements' own toString.
 */
package cn.evledex.android.calendar.event.net.type;

import cn.evledex.android.library.types.DroidType;

import java.util.List;

public class EventType implements DroidType {
	
	public String gid = "";
	public String title = "";
	public String content = "";
	public String location = "";
	/**
	 * Stays -1 when the JSON has no dtStart or dtEnd key, because Gson only overwrites fields
	 * whose keys are present.
	 */
	public long dtStart = -1;
	public long dtEnd = -1;
	
	public String duration = "";
	public String rule = "";
	public String ruleDesc = "";
	public int calendarType = 1;
	public int isAlarm = 0;
	public int isAllDay = 0;
	public String timeZone = "";
	public int eventType;
	public String senderNickname = "";
	public String geoPoint = "";
	public int source;
	
	public String eventSign;	
	public double fee;   //消费金额	
	public String feeDesc; //费用说明	
	public int maxPersonNum;  //活动人数	
	public long gatherTime;   //集合时间	
	public String gatherAddress; //集合地点	
	public String gatherGeo;	 //集合地坐标	
	public int isCheckFlag; //是否需要签到打卡0：不需要 1：需要	
	public String checkInfo;//签到打卡说明	
	public int eventStatus;     //日程类型0-日程 3-公共活动 2-外部日历 1-收藏活动
	public double prepay; //预付款	
	public double longitude; //集合地经度	
	public double latitude; //集合地纬度	
	public String regionCode;//集合地区号区域码	
	public String senderUserNumber; //发起者(群主)手机号	
	public int checkStatus; //打卡状态 0-未打卡 1-已打卡
	/**
	 * Stays null, not empty, when the JSON has no valarm key, so readers must check it before
	 * iterating; inviter below behaves the same way.
	 */
	public List<EventType$AlarmType> valarm = null;	
	
	public List<EventType$AttendeesType> inviter = null;

	@Override
	public String toString() {
		return "EventType [gid=" + gid + ", title=" + title + ", content="
				+ content + ", location=" + location + ", dtStart=" + dtStart
				+ ", dtEnd=" + dtEnd + ", duration=" + duration + ", rule="
				+ rule + ", ruleDesc=" + ruleDesc + ", calendarType="
				+ calendarType + ", isAlarm=" + isAlarm + ", isAllDay="
				+ isAllDay + ", timeZone=" + timeZone + ", eventType="
				+ eventType + ", senderNickname=" + senderNickname
				+ ", geoPoint=" + geoPoint + ", source=" + source
				+ ", eventSign=" + eventSign + ", fee=" + fee + ", feeDesc="
				+ feeDesc + ", maxPersonNum=" + maxPersonNum + ", gatherTime="
				+ gatherTime + ", gatherAddress=" + gatherAddress
				+ ", gatherGeo=" + gatherGeo + ", isCheckFlag=" + isCheckFlag
				+ ", checkInfo=" + checkInfo + ", eventStatus=" + eventStatus
				+ ", prepay=" + prepay + ", longitude=" + longitude
				+ ", latitude=" + latitude + ", regionCode=" + regionCode
				+ ", senderUserNumber=" + senderUserNumber + ", checkStatus="
				+ checkStatus + ", valarm=" + valarm + ", inviter=" + inviter
				+ "]";
	}
}
