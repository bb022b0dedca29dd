/*
 * Converts a lunar date to a solar date by counting days from Lunar.BASE: every lunar year from
 * 1900, then the earlier months of the target year with any leap month, then the day.
 */
package cn.evledex.android.calendar.rrule.utils;

import java.util.Date;

/**
 * 农历日期与公历日期的换算
 */
public class LunarMap {

	/** 农历日期对应的公历日期，当地时间0点 */
	public static Date toSolar(Lunar lunar) {
		int offset = 0;
		for (int y = 1900; y < lunar.getYear(); y++) {
			offset += Lunar.yearDays(y);
		}
		int leap = Lunar.leapMonth(lunar.getYear());
		for (int m = 1; m < lunar.getMonth(); m++) {
			offset += Lunar.daysInMonth(lunar.getYear(), m);
			if (m == leap) {
				offset += Lunar.leapDays(lunar.getYear());
			}
		}
		// A leap month follows the regular month with the same number, so for a leap date that
		// regular month's days are added as well.
		if (lunar.isLeapMonth()) {
			offset += Lunar.daysInMonth(lunar.getYear(), lunar.getMonth());
		}
		offset += lunar.getDay() - 1;
		return Lunar.BASE.plusDays(offset).toDateTimeAtStartOfDay().toDate();
	}
}
