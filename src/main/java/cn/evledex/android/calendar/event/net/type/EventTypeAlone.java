/*
 * Holds one event with the same fields and defaults as EventType, except that it has no eventSign,
 * checkStatus or inviter, and its alarm list uses EventTypeAlone$AlarmType. Every field is public
 * and mutable. toString prints them all in declaration order and shows the list through its
 * elements' toString.
 */
package cn.evledex.android.calendar.event.net.type;

import cn.evledex.android.library.types.DroidType;

import java.util.List;

public class EventTypeAlone implements DroidType {
	public String gid = "";
	public String title = "";
	public String content = "";
	public String location = "";
	/**
	 * dtStart and dtEnd start at -1 and calendarType at 1; fields with no initializer hold Java's
	 * zero or null values.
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
	
	/**
	 * The money amounts fee and prepay and the coordinates are doubles, so they default to 0.0.
	 */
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

	/**
	 * Null by default rather than an empty list, so code that reads it must handle null.
	 */
	public List<EventTypeAlone$AlarmType> valarm = null;

	@Override
	public String toString() {
		return "EventTypeAlone [gid=" + gid + ", title=" + title
				+ ", content=" + content + ", location=" + location
				+ ", dtStart=" + dtStart + ", dtEnd=" + dtEnd + ", duration="
				+ duration + ", rule=" + rule + ", ruleDesc=" + ruleDesc
				+ ", calendarType=" + calendarType + ", isAlarm=" + isAlarm
				+ ", isAllDay=" + isAllDay + ", timeZone=" + timeZone
				+ ", eventType=" + eventType + ", senderNickname="
				+ senderNickname + ", geoPoint=" + geoPoint + ", source="
				+ source + ", fee=" + fee + ", feeDesc=" + feeDesc
				+ ", maxPersonNum=" + maxPersonNum + ", gatherTime="
				+ gatherTime + ", gatherAddress=" + gatherAddress
				+ ", gatherGeo=" + gatherGeo + ", isCheckFlag=" + isCheckFlag
				+ ", checkInfo=" + checkInfo + ", eventStatus=" + eventStatus
				+ ", prepay=" + prepay + ", longitude=" + longitude
				+ ", latitude=" + latitude + ", regionCode=" + regionCode
				+ ", senderUserNumber=" + senderUserNumber + ", valarm="
				+ valarm + "]";
	}
	
	
}
