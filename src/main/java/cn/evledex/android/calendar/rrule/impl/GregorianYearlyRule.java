/*
 * Gregorian yearly rule. Periods are calendar years, and only years that are a multiple of
 * INTERVAL after the start's year take part. The month comes from the first BYMONTH value, and the
 * start time is set on the aligned date.
 */
package cn.evledex.android.calendar.rrule.impl;

import cn.evledex.android.calendar.rrule.Event;
import cn.evledex.android.calendar.rrule.utils.DateTimeUtils;

import java.util.Date;

import org.joda.time.LocalDateTime;

/**
 * 标准日期的每年重复规则<br>
 */
public class GregorianYearlyRule extends AbstractYearlyRule{
	
	public GregorianYearlyRule(Event event) {
		super(event);
	}
	
    /**
     * 根据用户指定的重复次数，计算事件最后一次的日期。
     * @return 最后一次的重复日期
     */
	@Override
	public Date computeFirstDate() {
		int yearOffset = (getCount()-1) * getInterval();
		// The COUNT bound is the last day of the year holding the final occurrence.
		return DateTimeUtils.lastDayOfYear(DateTimeUtils.plusYears(getStartDate(), yearOffset));
	}

	@Override
	protected Date nextPeriodStart(Date ruledFromDate) {
		return DateTimeUtils.firstDayOfNextYear(ruledFromDate);
	}

	@Override
	protected Date alignedPeriodStart(Date ruledFromDate) {
		LocalDateTime fromDateTime = new LocalDateTime(ruledFromDate);
		LocalDateTime basisDateTime = new LocalDateTime(getStartDate());
		int diffYear = fromDateTime.getYear() - basisDateTime.getYear();
		// Rounds the year up to a due one. For example, 2 years after the start with INTERVAL 3
		// moves to 3 years after.
		int year = basisDateTime.getYear() + (diffYear%getInterval()==0 ? diffYear : (diffYear + getInterval() - diffYear%getInterval()));
		int month = getByMonth().iterator().next();
		return new LocalDateTime(year, month, 1, 
				getStartMinuteOfDay() / 60, getStartMinuteOfDay() % 60).toDate();
	}
}
