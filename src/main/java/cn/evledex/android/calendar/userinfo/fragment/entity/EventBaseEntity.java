/*
 * Plain holder for one calendar event in the user's event list. Callers set its public fields
 * directly, and toString prints every field on one line.
 */
package cn.evledex.android.calendar.userinfo.fragment.entity;

import cn.evledex.android.library.base.DontProguard;

public class EventBaseEntity implements DontProguard {

    /**
     * 活动id
     */
    public int eventId;
    /**
     * 用户id
     */
    public int userId;
    /**
     * 日程gid
     */
    public String gid;
    /**
     * 日程标识
     */
    public String eventSign;
    /**
     * 日程标题
     */
    public String title;
    /**
     * 日程开始时间
     */
    public long dtStart;
    /**
     * 日程结束时间
     */
    public long dtEnd;
    /**
     * 活动的类型
     */
    public int eventType;
    /**
     * 日程的状态
     */
    public int eventStatus;

    /**
     * String fields are wrapped in quotes, so a null title prints as title='null'.
     */
    @Override
    public String toString() {
        return "EventBaseEntity{" +
                "eventId=" + eventId +
                ", userId=" + userId +
                ", gid='" + gid + '\'' +
                ", eventSign='" + eventSign + '\'' +
                ", title='" + title + '\'' +
                ", dtStart=" + dtStart +
                ", dtEnd=" + dtEnd +
                ", eventType=" + eventType +
                ", eventStatus=" + eventStatus +
                '}';
    }
}
