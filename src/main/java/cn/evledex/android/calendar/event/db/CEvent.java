/*
 * Maps one row of the ORMLite table Events to an object, each annotated field being a column and
 * the row id coming from AbsCalendarObject. Setters return the same instance so calls can be
 * chained, as EventController.createDefaultEvent does when filling a new event. Most string
 * columns start as empty strings, while eventSign, feeDesc, checkInfo and regionCode have no
 * initialiser and start null. equals and hashCode use the same sixteen content fields and leave
 * out ids and sync flags, so two different rows can compare equal.
 */
package cn.evledex.android.calendar.event.db;

import cn.evledex.android.calendar.database.model.AbsCalendarObject;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Events")
public class CEvent extends AbsCalendarObject implements Cloneable {
	
	@DatabaseField(columnName = "title")
	private String title = ""; // 事件标题
	@DatabaseField(columnName = "description")
	private String description = ""; // 事件描述
	@DatabaseField(columnName = "location")
	private String location = ""; // 事件地点
	/**
	 * Every new instance starts with the Asia/Shanghai zone id. clone copies this field with new
	 * String, so it must not be null when an event is cloned.
	 */
	@DatabaseField(columnName = "eventTimezone")
	private String eventTimezone = "Asia/Shanghai"; // 事件时区
	/**
	 * Epoch milliseconds, since createDefaultEvent stores Calendar.getTimeInMillis here.
	 * EventController subtracts the reminder lead from it to get the alarm time.
	 */
	@DatabaseField(columnName = "dtstart")
	private long dtstart; // 事件开始时间戳
	/**
	 * createDefaultEvent sets this one hour after dtstart. Nothing in this class checks that it
	 * stays after dtstart.
	 */
	@DatabaseField(columnName = "dtend")
	private long dtend; // 事件结束时间戳
	/**
	 * Text made by EventUtils.formatDurationBetween from dtstart and dtend in createDefaultEvent.
	 * The setters do not recompute it when either time changes, so a caller that moves the times
	 * must set it again.
	 */
	@DatabaseField(columnName = "duration")
	private String duration = ""; // 事件持续时间
	/**
	 * EventController treats exactly 1 as all-day, which shifts the alarm anchor by eight and a
	 * half hours past dtstart. Every other value is handled as a timed event.
	 */
	@DatabaseField(columnName = "allDay")
	private int allDay; // 是否为全天事件
	@DatabaseField(columnName = "availability")
	private int availability; // 未使用到的字段
	/**
	 * createDefaultEvent sets this to 1. The alarm scheduling in EventController works from
	 * minutes and dtstart without reading this flag.
	 */
	@DatabaseField(columnName = "hasAlarm")
	private int hasAlarm; //是否有闹钟
	@DatabaseField(columnName = "rrule")
	private String rrule = ""; // 事件的重复规则字符串
	@DatabaseField(columnName = "rdate")
	private String rdate = ""; // 事件的重复规则参数
	@DatabaseField(columnName = "dirty")
	private int dirty; // 是否有属性改动过
	@DatabaseField(columnName = "deleted")
	private int deleted; // 事件是否被删除，状态标志
	@DatabaseField(columnName = "type")
	private int type; // 事件类型
	@DatabaseField(columnName = "rrule_desc")
	private String rruleDesc = ""; // 事件重复规则对该字符串的描述
	
	/**
	 * createDefaultEvent fills this from CalendarUtil.timeOfDayMillis of the start, separately
	 * from dtstart. This class has no getter for it; only setOrderDtstart, clone and toString
	 * touch it.
	 */
	@DatabaseField(columnName = "orderDtstart")
	private long orderDtstart;
	@DatabaseField(columnName = "source")
	private int source;
	/**
	 * This is the reminder lead in minutes. For a timed event EventController rings it before
	 * dtstart, so the default event's 60 alarms an hour early, and 0 alarms at the start itself.
	 */
	@DatabaseField(columnName = "minutes")
	private int minutes;
	/**
	 * Starts at -1L rather than 0 on every new instance. This class offers no getter or setter for
	 * it; only clone and toString use it.
	 */
	@DatabaseField(columnName= "sid")
	private long sid = -1L;
	/**
	 * One row per gid, as the version-3 upgrade (EventDBHelper) makes it: saving an event whose gid
	 * is stored already, e.g. a fresh copy from the server with no row id, replaces that row.
	 */
	@DatabaseField(columnName = "gid", columnDefinition = "VARCHAR UNIQUE ON CONFLICT REPLACE")
	private String gid = "";

	/**
	 * Set from createDefaultEvent's calendarSid argument. It is not part of equals or hashCode.
	 */
	@DatabaseField(columnName = "calendar_sid")
	private long calendarSid;

	public long getCalendarSid() {
		return calendarSid;
	}
	
	@DatabaseField(columnName = "synced")
	private int synced = 0; // 事件同步状态标志
	@DatabaseField(columnName = "calendarType")
	private int calendarType = 1; // 日历类型

	@DatabaseField(columnName = "geoPoint")
	private String geoPoint = "";
	@DatabaseField(columnName = "ownerName")
	private String ownerName = "";
	
	@DatabaseField(columnName = "gatherAddress")
	private String gatherAddress = "";
	@DatabaseField(columnName = "gatherGeo")
	private String gatherGeo = "";
	@DatabaseField(columnName = "eventStatus")
	private int eventStatus = 0;
	@DatabaseField(columnName = "senderUserNumber")
	private String senderUserNumber = "";
	
	/**
	 * This is the key that EventController.queryEventByUniqueKey looks events up by. It starts
	 * null and is ignored by equals.
	 */
	@DatabaseField(columnName = "eventSign")
	private String eventSign;
	/**
	 * equals compares this through Double.doubleToLongBits, so NaN matches NaN while 0.0 and -0.0
	 * differ. prepay is compared the same way.
	 */
	@DatabaseField(columnName = "fee")
	private double fee;
	@DatabaseField(columnName = "feeDesc")
	private String feeDesc;
	@DatabaseField(columnName = "maxPerson")
	private int maxPerson;
	@DatabaseField(columnName = "gatherTime")
	private long gatherTime;
	@DatabaseField(columnName = "checkFlag")
	private int checkFlag;
	@DatabaseField(columnName = "checkInfo")
	private String checkInfo;
	@DatabaseField(columnName = "prepay")
	private double prepay;
	/**
	 * longitude, latitude and regionCode are left out of equals and hashCode, but toString prints
	 * them.
	 */
	@DatabaseField(columnName = "longitude")
	private double longitude;
	@DatabaseField(columnName = "latitude")
	private double latitude;
	@DatabaseField(columnName = "regionCode")
    private String regionCode;
	
	public int getMaxPerson() {
		return maxPerson;
	}

	public long getGatherTime() {
		return gatherTime;
	}

	public String getGatherAddress() {
		return gatherAddress;
	}

	public String getGatherGeo() {
		return gatherGeo;
	}

	public int getCheckFlag() {
		return checkFlag;
	}

	public String getCheckInfo() {
		return checkInfo;
	}
	
	public int getEventStatus() {
	    return eventStatus;
	}

	public double getPrepay() {
		return prepay;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getRegionCode() {
        return regionCode;
    }

    public String getSenderUserNumber() {
		return senderUserNumber;
	}

	public CEvent setFee(double fee) {
		this.fee = fee;
		return this;
	}
	
	public CEvent setAllDay(int allDay) {
		this.allDay = allDay;
		return this;
	}

	public CEvent setCalendarSid(long calendarSid) {
		this.calendarSid = calendarSid;
		return this;
	}

	public CEvent setTitle(String title) {
		this.title = title;
		return this;
	}

	public CEvent setPrepay(double prepay) {
		this.prepay = prepay;
		return this;
	}

	public CEvent setHasAlarm(int hasAlarm) {
		this.hasAlarm = hasAlarm;
		return this;
	}

	public CEvent setDtstart(long dtstart) {
		this.dtstart = dtstart;
		return this;
	}

	public CEvent setDescription(String description) {
		this.description = description;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public CEvent setLongitude(double longitude) {
		this.longitude = longitude;
		return this;
	}

	public CEvent setDirty(int dirty) {
		this.dirty = dirty;
		return this;
	}

	public CEvent setDtend(long dtend) {
		this.dtend = dtend;
		return this;
	}

	public CEvent setLocation(String location) {
		this.location = location;
		return this;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Starts from super.clone and then assigns fields one by one. The eight strings copied with
	 * new String (description, duration, eventTimezone, location, rdate, rrule, rruleDesc, title)
	 * must be non-null, because new String(null) throws NullPointerException. Other strings such
	 * as gid and eventSign are assigned directly, which is harmless because strings are immutable.
	 */
	public Object clone() {
		CEvent cEventVo = null;
		try {
			cEventVo = (CEvent) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		cEventVo.allDay = allDay;
		cEventVo.availability = availability;
		cEventVo.calendarSid = calendarSid;
		cEventVo.deleted = deleted;
		cEventVo.description = new String(description);
		cEventVo.dirty = dirty;
		cEventVo.dtend = dtend;
		cEventVo.dtstart = dtstart;
		cEventVo.duration = new String(duration);
		cEventVo.eventTimezone = new String(eventTimezone);
		cEventVo.hasAlarm = hasAlarm;
		cEventVo.rowId = rowId;
		cEventVo.location = new String(location);
		cEventVo.minutes = minutes;
		cEventVo.rdate = new String(rdate);
		cEventVo.rrule = new String(rrule);
		cEventVo.rruleDesc = new String(rruleDesc);
		cEventVo.sid = sid;
		cEventVo.title = new String(title);
		cEventVo.type = type;
		cEventVo.gid = gid;
		cEventVo.orderDtstart = orderDtstart;
		cEventVo.synced = synced;
		cEventVo.calendarType = calendarType;
		cEventVo.source = source;
		cEventVo.geoPoint = geoPoint;
		cEventVo.ownerName = ownerName;
		cEventVo.eventSign = eventSign;
		cEventVo.fee = fee;
		cEventVo.feeDesc = feeDesc;
		cEventVo.maxPerson = maxPerson;
		cEventVo.gatherTime = gatherTime;
		cEventVo.gatherAddress = gatherAddress;
		cEventVo.gatherGeo = gatherGeo;
		cEventVo.checkFlag = checkFlag;
		cEventVo.checkInfo = checkInfo;
		cEventVo.eventStatus = eventStatus;
		cEventVo.prepay = prepay;
		return cEventVo;
	}

	public CEvent setLatitude(double latitude) {
		this.latitude = latitude;
		return this;
	}

	public CEvent setDeleted(int deleted) {
		this.deleted = deleted;
		return this;
	}

	public CEvent setOrderDtstart(long orderDtstart) {
		this.orderDtstart = orderDtstart;
		return this;
	}

	public CEvent setEventTimezone(String eventTimezone) {
		this.eventTimezone = eventTimezone;
		return this;
	}

	public String getLocation() {
		return location;
	}

	public long getDtstart() {
		return dtstart;
	}

	public CEvent setType(int type) {
		this.type = type;
		return this;
	}

	public CEvent setGatherTime(long gatherTime) {
		this.gatherTime = gatherTime;
		return this;
	}

	public CEvent setDuration(String duration) {
		this.duration = duration;
		return this;
	}

	public long getDtend() {
		return dtend;
	}

	public CEvent setMinutes(int minutes) {
		this.minutes = minutes;
		return this;
	}

	public CEvent setRrule(String rrule) {
		this.rrule = rrule;
		return this;
	}

	public String getEventTimezone() {
		return eventTimezone;
	}

	public CEvent setSynced(int synced) {
		this.synced = synced;
		return this;
	}

	public CEvent setRruleDesc(String rruleDesc) {
		this.rruleDesc = rruleDesc;
		return this;
	}

	public CEvent setGid(String gid) {
		this.gid = gid;
		return this;
	}

	public String getDuration() {
		return duration;
	}

	public CEvent setCalendarType(int calendarType) {
		this.calendarType = calendarType;
		return this;
	}

	public CEvent setGeoPoint(String geoPoint) {
		this.geoPoint = geoPoint;
		return this;
	}

	public CEvent setSource(int source) {
		this.source = source;
		return this;
	}

	public int getAllDay() {
		return allDay;
	}

	public CEvent setMaxPerson(int maxPerson) {
		this.maxPerson = maxPerson;
		return this;
	}

	public CEvent setOwnerName(String ownerName) {
		this.ownerName = ownerName;
		return this;
	}

	public int getHasAlarm() {
		return hasAlarm;
	}

	public CEvent setCheckFlag(int checkFlag) {
		this.checkFlag = checkFlag;
		return this;
	}

	public CEvent setEventSign(String eventSign) {
		this.eventSign = eventSign;
		return this;
	}

	public CEvent setEventStatus(int eventStatus) {
		this.eventStatus = eventStatus;
		return this;
	}
	public CEvent setFeeDesc(String feeDesc) {
		this.feeDesc = feeDesc;
		return this;
	}

	public String getRrule() {
		return rrule;
	}

	public int getDirty() {
		return dirty;
	}

	public CEvent setGatherAddress(String gatherAddress) {
		this.gatherAddress = gatherAddress;
		return this;
	}

	public int getDeleted() {
		return deleted;
	}

	public CEvent setGatherGeo(String gatherGeo) {
		this.gatherGeo = gatherGeo;
		return this;
	}

	public int getType() {
		return type;
	}

	public CEvent setCheckInfo(String checkInfo) {
		this.checkInfo = checkInfo;
		return this;
	}

	public CEvent setRegionCode(String regionCode) {
        this.regionCode = regionCode;
        return this;
    }

    public String getRruleDesc() {
		return rruleDesc;
	}

	public CEvent setSenderUserNumber(String senderUserNumber) {
		this.senderUserNumber = senderUserNumber;
		return this;
	}

	public int getMinutes() {
		return minutes;
	}

	public String getGid() {
		return gid;
	}

	public int getSynced() {
		return synced;
	}

	public int getCalendarType() {
		return calendarType;
	}

	public int getSource() {
		return source;
	}

	public String getGeoPoint() {
		return geoPoint;
	}

	public String getOwnerName() {
		return ownerName;
	}
	
	public String getEventSign() {
        return eventSign;
    }

    public double getFee() {
		return fee;
	}

	public String getFeeDesc() {
		return feeDesc;
	}

	/**
	 * Uses getClass, so a subclass instance never equals a plain CEvent. It then compares sixteen
	 * fields, with null-safe checks for the strings. For example, two events with the same title,
	 * times, fees and check data but different gid, rrule or minutes are equal.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CEvent other = (CEvent) obj;
		if (checkFlag != other.checkFlag)
			return false;
		if (checkInfo == null) {
			if (other.checkInfo != null)
				return false;
		} else if (!checkInfo.equals(other.checkInfo))
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (dtend != other.dtend)
			return false;
		if (dtstart != other.dtstart)
			return false;
		if (Double.doubleToLongBits(fee) != Double.doubleToLongBits(other.fee))
			return false;
		if (feeDesc == null) {
			if (other.feeDesc != null)
				return false;
		} else if (!feeDesc.equals(other.feeDesc))
			return false;
		if (gatherAddress == null) {
			if (other.gatherAddress != null)
				return false;
		} else if (!gatherAddress.equals(other.gatherAddress))
			return false;
		if (gatherGeo == null) {
			if (other.gatherGeo != null)
				return false;
		} else if (!gatherGeo.equals(other.gatherGeo))
			return false;
		if (gatherTime != other.gatherTime)
			return false;
		if (location == null) {
			if (other.location != null)
				return false;
		} else if (!location.equals(other.location))
			return false;
		if (maxPerson != other.maxPerson)
			return false;
		if (Double.doubleToLongBits(prepay) != Double
				.doubleToLongBits(other.prepay))
			return false;
		if (senderUserNumber == null) {
			if (other.senderUserNumber != null)
				return false;
		} else if (!senderUserNumber.equals(other.senderUserNumber))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (type != other.type)
			return false;
		return true;
	}

	/**
	 * Folds exactly the sixteen fields that equals compares, using the multiply-by-31 scheme, so
	 * equal events always hash alike. Long values and double bit patterns are reduced to an int as
	 * v ^ (v >>> 32).
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + checkFlag;
		result = prime * result
				+ ((checkInfo == null) ? 0 : checkInfo.hashCode());
		result = prime * result
				+ ((description == null) ? 0 : description.hashCode());
		result = prime * result + (int) (dtend ^ (dtend >>> 32));
		result = prime * result + (int) (dtstart ^ (dtstart >>> 32));
		long temp;
		temp = Double.doubleToLongBits(fee);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((feeDesc == null) ? 0 : feeDesc.hashCode());
		result = prime * result
				+ ((gatherAddress == null) ? 0 : gatherAddress.hashCode());
		result = prime * result
				+ ((gatherGeo == null) ? 0 : gatherGeo.hashCode());
		result = prime * result + (int) (gatherTime ^ (gatherTime >>> 32));
		result = prime * result
				+ ((location == null) ? 0 : location.hashCode());
		result = prime * result + maxPerson;
		temp = Double.doubleToLongBits(prepay);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result
				+ ((senderUserNumber == null) ? 0 : senderUserNumber.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + type;
		return result;
	}

	/**
	 * Prints every field declared in this class, including those outside equals, but not the
	 * inherited row id. Null strings show as "null".
	 */
	@Override
	public String toString() {
		return "CEvent [calendarSid=" + calendarSid + ", title=" + title
				+ ", description=" + description + ", location=" + location
				+ ", dtstart=" + dtstart + ", dtend=" + dtend
				+ ", eventTimezone=" + eventTimezone + ", duration="
				+ duration + ", allDay=" + allDay + ", availability="
				+ availability + ", hasAlarm=" + hasAlarm + ", rrule=" + rrule
				+ ", rdate=" + rdate + ", dirty=" + dirty + ", deleted="
				+ deleted + ", type=" + type + ", rruleDesc=" + rruleDesc
				+ ", minutes=" + minutes + ", sid=" + sid + ", gid=" + gid
				+ ", orderDtstart=" + orderDtstart + ", synced=" + synced
				+ ", calendarType=" + calendarType + ", source=" + source
				+ ", geoPoint=" + geoPoint + ", ownerName=" + ownerName
				+ ", eventSign=" + eventSign
				+ ", fee=" + fee + ", feeDesc=" + feeDesc + ", maxPerson="
				+ maxPerson + ", gatherTime=" + gatherTime + ", gatherAddress="
				+ gatherAddress + ", gatherGeo=" + gatherGeo + ", checkFlag="
				+ checkFlag + ", checkInfo=" + checkInfo + ", eventStatus="
				+ eventStatus + ", prepay=" + prepay + ", longitude="
				+ longitude + ", latitude=" + latitude + ", regionCode="
				+ regionCode + ", senderUserNumber=" + senderUserNumber + "]";
	}
	
}
