/*
 * Gives the shared day-resolution algorithm lunar month facts by converting lunar dates to solar
 * ones. A month has 29 or 30 days, and its weekdays come from the solar dates of its first and
 * last day.
 */
package cn.evledex.android.calendar.rrule.impl;

import cn.evledex.android.calendar.rrule.utils.Lunar;
import cn.evledex.android.calendar.rrule.utils.LunarMap;

import java.util.Date;

import org.joda.time.LocalDateTime;

public class LunarCalenarRuleHelper extends AbstractMutliCalendarRuleHelper {

	@Override
	protected int getMonthLength(Date alignedDate) {
		Lunar lunar = new Lunar(alignedDate);
		Lunar first = new Lunar(lunar.getYear(), lunar.getMonth(), 1, lunar.isLeapMonth());
		Lunar day30 = new Lunar(new LocalDateTime(LunarMap.toSolar(first)).plusDays(29).toDate());
		// If the solar day 29 days after the 1st is still in the same lunar month with the same
		// leap flag, that day is the 30th.
		return day30.getMonth() == lunar.getMonth() && day30.isLeapMonth() == lunar.isLeapMonth() ? 30 : 29;
	}

	@Override
	protected int firstWeekday(Date alignedDate) {
		Lunar lunar = new Lunar(alignedDate);
		Lunar lunarDate = new Lunar(lunar.getYear(), lunar.getMonth(), 1, lunar.isLeapMonth());
		return new LocalDateTime(LunarMap.toSolar(lunarDate)).getDayOfWeek();
	}

	@Override
	protected int lastWeekday(Date alignedDate) {
		Lunar lunar = new Lunar(alignedDate);
		Lunar lunarDate = new Lunar(lunar.getYear(), lunar.getMonth(), 
				getMonthLength(alignedDate), lunar.isLeapMonth());
		return new LocalDateTime(LunarMap.toSolar(lunarDate)).getDayOfWeek();
	}
		
}
