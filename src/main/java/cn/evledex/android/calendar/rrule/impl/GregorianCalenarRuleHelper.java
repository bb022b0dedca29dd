/*
 * Supplies Gregorian month facts to the shared day-resolution algorithm: the month's day count
 * from Joda-Time, and the Joda weekdays (1 for Monday to 7 for Sunday) of its first and last day.
 */
package cn.evledex.android.calendar.rrule.impl;

import cn.evledex.android.calendar.rrule.utils.DateTimeUtils;

import java.util.Date;

import org.joda.time.LocalDateTime;

public class GregorianCalenarRuleHelper extends AbstractMutliCalendarRuleHelper {

	@Override
	protected int getMonthLength(Date alignedDate) {
		LocalDateTime dateTime = new LocalDateTime(alignedDate);
		return dateTime.dayOfMonth().getMaximumValue();
	}

	@Override
	protected int firstWeekday(Date alignedDate) {
		Date date = DateTimeUtils.firstDayOfMonth(alignedDate);
		return new LocalDateTime(date).getDayOfWeek();
	}

	@Override
	protected int lastWeekday(Date alignedDate) {
		Date date = DateTimeUtils.lastDayOfMonth(alignedDate);
		return new LocalDateTime(date).getDayOfWeek();
	}

}
