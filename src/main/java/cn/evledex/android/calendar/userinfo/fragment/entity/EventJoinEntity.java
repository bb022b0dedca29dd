/*
 * Adds one extra long field, joinTime, to the shared event fields.
 */
package cn.evledex.android.calendar.userinfo.fragment.entity;

public class EventJoinEntity extends EventBaseEntity {

    /**
     * 加入时间
     */
    public long joinTime;

}
