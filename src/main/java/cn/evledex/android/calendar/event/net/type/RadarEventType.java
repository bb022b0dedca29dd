/*
 * Pairs an event's gid with the positions of its participants as RadarUserType entries; both
 * fields start null, and toString prints them.
 */
package cn.evledex.android.calendar.event.net.type;

import cn.evledex.android.calendar.radar.net.RadarUserType;
import cn.evledex.android.library.types.DroidType;

import java.util.List;

/**
 * 活动雷达信息
 * 
 */
public class RadarEventType implements DroidType  {

	public String gid;//gid 	活动gid
	public List<RadarUserType> positions;//positions  活动参与人	参与人信息
	
	
	@Override
	public String toString() {
		return "RadarEventType [gid=" + gid + ", positions=" + positions
				+ "]";
	}
}
