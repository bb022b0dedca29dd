/*
 * Turns the first BYDAY value of a rule, or its first BYMONTHDAY value when BYDAY is empty, into a
 * day offset added to the aligned date. Subclasses supply the month length and the weekdays of the
 * month's first and last day, so one algorithm serves more than one calendar. An offset outside
 * the month makes resolveDate log at debug level and return null.
 */
package cn.evledex.android.calendar.rrule.impl;

import cn.evledex.android.calendar.rrule.RuleException;
import cn.evledex.android.calendar.rrule.field.ByDay;
import cn.evledex.android.library.util.EvtLog;

import java.util.Date;

import org.joda.time.LocalDateTime;

public abstract class AbstractMutliCalendarRuleHelper {

	protected abstract int getMonthLength(Date alignedDate);
	
	/**
	 * Valid offsets run from 0 to monthLength-1, for example 0 to 29 for a 30-day month.
	 */
	private void checkDayRange(int dayNumber, int monthLength) {
		if (dayNumber<0 || dayNumber>monthLength-1) {
			throw new RuleException(dayNumber + " days is out of the max value of the month: " + monthLength);
		}
	}
	
	private Date occurrenceByDay(Date alignedDate, ByDay byDay) {
		int monthLength = this.getMonthLength(alignedDate);
		int dayOffset = -1;
		
		int firstDayOfWeek = this.firstWeekday(alignedDate);
		int lastDayOfWeek = this.lastWeekday(alignedDate);
		Integer weekNumber = byDay.getWeekNumber();
		int weekDay = byDay.getWeekDay().getDayOfWeek();
		
		if (weekNumber>0) {
			if (weekDay>=firstDayOfWeek) {
				// With first weekday 1 and weekDay 3, weekNumber 2 gives 3-1+7=9, which is the
				// 10th day.
				dayOffset = weekDay - firstDayOfWeek + (weekNumber - 1) * 7;
			} else {
				dayOffset = weekDay + 7 - firstDayOfWeek + (weekNumber - 1) * 7;
			}
		} else {
			if (weekDay<=lastDayOfWeek) {
				// Counts back from the month's end. With weekNumber -1, weekDay 3, last weekday 5
				// and 31 days, this gives 31-(0+2)-1=28, which is the 29th.
				dayOffset = monthLength - (7 * (-weekNumber-1) + (lastDayOfWeek - weekDay)) - 1;
			} else {
				dayOffset = monthLength - (7 * (-weekNumber-1) + 7 - weekDay + lastDayOfWeek) - 1;
			}
		}
		
		checkDayRange(dayOffset, monthLength);
		
		return new LocalDateTime(alignedDate).plusDays(dayOffset).toDate();
	}

	private Date occurrenceByMonthDay(Date alignedDate, Integer monthDay) {
		int monthLength = this.getMonthLength(alignedDate);
		int dayOffset = -1;
		if (monthDay>0) {
			dayOffset = monthDay - 1;
		} else {
			dayOffset = monthLength + monthDay;
		}
		
		checkDayRange(dayOffset, monthLength);
		return new LocalDateTime(alignedDate).plusDays(dayOffset).toDate();
	}

	protected abstract int firstWeekday(Date alignedDate);
	
	protected abstract int lastWeekday(Date alignedDate);

	protected Date resolveDate(AbstractRecurRule event, Date alignedDate) {
		if (!event.getByDay().isEmpty()) {
			ByDay byDay = event.getByDay().iterator().next();
			try {
				return occurrenceByDay(alignedDate, byDay);
			} catch (RuleException e) {
				EvtLog.debug("AbstractMutliCalendarRuleHelper", e.getMessage());
				return null;
			}
		} else {
			try {
				return occurrenceByMonthDay(alignedDate, event.getByMonthDay().iterator().next());
			} catch (RuleException e) {
				EvtLog.debug("AbstractMutliCalendarRuleHelper", e.getMessage());
				return null;
			}
		}
	}
	
}
