package cn.evledex.android.calendar.rrule.impl;

import cn.evledex.android.calendar.rrule.Event;
import cn.evledex.android.calendar.rrule.field.ByDay;
import cn.evledex.android.calendar.rrule.utils.DateTimeUtils;

import java.util.Date;

import org.joda.time.LocalDateTime;

/**
 * 每周重复规则。
 */
public class WeeklyRule extends AbstractRecurRule {

	public WeeklyRule(Event event) {
		super(event);
	}

    /**
     * 根据用户指定的重复次数，计算事件最后一次的日期。
     * @return 最后一次的重复日期
     */
	@Override
	public Date computeFirstDate() {
		int weekOffset = (getCount()-1) * getInterval();
		// The bound is the date of the final occurrence: the start date is the first, and the
		// others are found by stepping through the occurrences.
		Date last = getStartDate();
		for (int i = 1; i < getCount(); i++) {
			Date next = nextOccurrence(DateTimeUtils.startOfDay(new LocalDateTime(last).plusDays(1).toDate()), 1);
			if (next == null) {
				// Without one (an empty BYDAY), the bound is day 7 (Sunday) of the week holding the
				// final occurrence. Example: COUNT=3, INTERVAL=2 gives 4 weeks on.
				return new LocalDateTime(getStartDate()).plusWeeks(weekOffset)
						.withDayOfWeek(7).toDate();
			}
			last = next;
		}
		return last;
	}

	@Override
	public Date computeNextDate(Date ruledFromDate) {
		return nextOccurrence(ruledFromDate, 1);
	}

	/**
	 * Unlike the monthly and yearly rules, a date equal to ruledFromDate is accepted here. Gives
	 * up and returns null after four weeks.
	 */
	private Date nextOccurrence(Date ruledFromDate, int inteval) {
		Date nextOccurrence = null;
		
		if (inteval>4) {
			return nextOccurrence;
		}
		
		Date basisWeek = DateTimeUtils.firstDayOfWeek(getStartDate());
		int diffWeek = DateTimeUtils.weeksBetween(DateTimeUtils.startOfDay(basisWeek), ruledFromDate);
		// Rounds the week gap up to a multiple of the interval, the same way as months in the
		// monthly rule.
		Date assignDate = DateTimeUtils.plusWeeks(basisWeek, diffWeek%getInterval()==0 ? 
				diffWeek : (diffWeek + getInterval() - diffWeek%getInterval()));
				
		// Picks the earliest listed weekday in that week on or after ruledFromDate. An empty BYDAY
		// never matches, so the result is null.
		for (ByDay byDay : getByDay()) {
			Date date = new LocalDateTime(assignDate)
					.withDayOfWeek(byDay.getWeekDay().getDayOfWeek()).toDate();
			
			if (DateTimeUtils.compare(date, ruledFromDate)>=0) {
				if (nextOccurrence==null || DateTimeUtils.compare(date, nextOccurrence)<0) {
					nextOccurrence = date;
				}
			}
		}
		
		if (nextOccurrence==null) {
			// No match this week, so retry from the start of the next week.
			return nextOccurrence(DateTimeUtils.startOfDay(DateTimeUtils.firstDayOfNextWeek(ruledFromDate)), inteval + 1);
		}
		
		return nextOccurrence;
	}
	
}
