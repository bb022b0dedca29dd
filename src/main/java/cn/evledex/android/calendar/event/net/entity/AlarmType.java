/*
 * Reminder entry pairing an int type with a trigger string, which is printed by toString.
 */
package cn.evledex.android.calendar.event.net.entity;

import cn.evledex.android.library.types.DroidType;

/**
 * 提前量实体类
 *
 */
public class AlarmType implements DroidType {
	
	public int alarmType = 0;
    /**
     * Holds the trigger as text.
     */
    public String alarmTrigger = "";
    
    @Override
    public String toString() {
    	return "AlarmType [alarmType=" + alarmType + ", alarmTrigger=" + alarmTrigger
    			+ "]";
    }
}
