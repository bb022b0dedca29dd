/*
 * One alarm entry for EventTypeAlone.valarm, with an int kind that defaults to 0 and an empty
 * trigger string; toString prints both.
 */
package cn.evledex.android.calendar.event.net.type;

import cn.evledex.android.library.types.DroidType;

public class EventTypeAlone$AlarmType implements DroidType {
	public int alarmType = 0;
	public String alarmTrigger = "";

	@Override
	public String toString() {
		return "AlarmType [alarmType=" + alarmType + ", alarmTrigger="
				+ alarmTrigger + "]";
	}	
	
}
