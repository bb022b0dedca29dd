/*
 * Holds one alarm of an event's valarm list: an int kind that defaults to 0 and a trigger string
 * that defaults to empty.
 */
package cn.evledex.android.calendar.event.net.type;

import cn.evledex.android.library.types.DroidType;

public class EventType$AlarmType implements DroidType {
	public int alarmType = 0;
	public String alarmTrigger = "";

	@Override
	public String toString() {
		return "AlarmType [alarmType=" + alarmType + ", alarmTrigger="
				+ alarmTrigger + "]";
	}	
	
}
