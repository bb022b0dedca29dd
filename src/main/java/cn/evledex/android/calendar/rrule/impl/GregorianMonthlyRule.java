/*
 * Gregorian monthly rule. Periods are calendar months, and only months that are a multiple of
 * INTERVAL after the start's month take part.
 */
package cn.evledex.android.calendar.rrule.impl;

import cn.evledex.android.calendar.rrule.Event;
import cn.evledex.android.calendar.rrule.utils.DateTimeUtils;

import java.util.Date;

/**
 * 标准日期的每月重复规则<br>
 */
public class GregorianMonthlyRule extends AbstractMonthlyRule{
	
	public GregorianMonthlyRule(Event event) {
		super(event);
	}
	
    /**
     * 根据用户指定的重复次数，计算事件最后一次的日期。
     * @return 最后一次的重复日期
     */
	@Override
	public Date computeFirstDate() {
		// The COUNT bound is the last day of the month holding the final occurrence. For example,
		// COUNT 3 with INTERVAL 2 gives four months on.
		int monthOffset = (getCount()-1) * getInterval();
		return DateTimeUtils.lastDayOfMonth(DateTimeUtils.plusMonths(getStartDate(), monthOffset));
	}

	@Override
	protected Date nextPeriodStart(Date ruledFromDate) {
		return DateTimeUtils.firstDayOfNextMonth(ruledFromDate);
	}

	@Override
	protected Date alignedPeriodStart(Date ruledFromDate) {
		Date basisMonth = DateTimeUtils.firstDayOfMonth(getStartDate());
		int diffMonth = DateTimeUtils.monthsBetween(DateTimeUtils.startOfDay(basisMonth), ruledFromDate);
		// Rounds up to the next due month: diffMonth 5 with INTERVAL 3 gives 6.
		return DateTimeUtils.plusMonths(basisMonth, 
				diffMonth%getInterval()==0 ? diffMonth : (diffMonth + getInterval() - diffMonth%getInterval()));
	}
	
}
