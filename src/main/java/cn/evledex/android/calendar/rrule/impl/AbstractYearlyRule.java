/*
 * Finds the next yearly occurrence the same way as the monthly base. The aligned period start is
 * resolved through the calendar helper, and a year with no valid or later date moves on to the
 * next period start, with at most five tries.
 */
package cn.evledex.android.calendar.rrule.impl;

import cn.evledex.android.calendar.rrule.Event;
import cn.evledex.android.calendar.rrule.utils.DateTimeUtils;

import java.util.Date;

public abstract class AbstractYearlyRule extends AbstractRecurRule{

	protected AbstractMutliCalendarRuleHelper calendarHelper = new GregorianCalenarRuleHelper();
	
	public AbstractYearlyRule(Event event) {
		super(event);
	}
	
	@Override
	public Date computeNextDate(Date ruledFromDate) {
		return nextOccurrence(ruledFromDate, 1);
	}

	private Date nextOccurrence(Date ruledFromDate, int i) {
		if (i>5) {
			return null;
		}
		
		Date alignedDate = alignedPeriodStart(ruledFromDate);
		Date intervalDate = calendarHelper.resolveDate(this, alignedDate);
		
		// Only the first try rejects a date equal to ruledFromDate, which keeps the result
		// strictly later.
		if (intervalDate==null ||
				DateTimeUtils.compare(intervalDate, ruledFromDate)<0 ||
				(DateTimeUtils.compare(intervalDate, ruledFromDate)==0 && i==1)) {
			return nextOccurrence(DateTimeUtils.startOfDay(nextPeriodStart(ruledFromDate)), i + 1);
		}
		
		return intervalDate;
	}
	
	protected abstract Date nextPeriodStart(Date ruledFromDate);
	
	protected abstract Date alignedPeriodStart(Date ruledFromDate);
}
