/*
 * Plain DroidType value holding a user's two event counters; EventCountWrapper.ResponseType
 * exposes one of these through getEvent, and toString prints both counts.
 */
package cn.evledex.android.calendar.userinfo.net.type;

import cn.evledex.android.library.types.DroidType;

public class UserEventInfo implements DroidType{
    /**
     * 参加的活动数
     */
    public int joinEventCount;
    /**
     * 创建的活动数
     */
    public int createEventCount;


    @Override
    public String toString() {
        return "UserEventInfo{" +
                "joinEventCount=" + joinEventCount +
                ", createEventCount=" + createEventCount +
                '}';
    }

}
