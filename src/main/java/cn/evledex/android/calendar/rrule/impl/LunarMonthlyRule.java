/*
 * Lunar monthly rule. Each period is a lunar month, aligned to the solar date of its 1st at the
 * event's start time, and the lunar helper resolves the day inside it.
 */
package cn.evledex.android.calendar.rrule.impl;

import cn.evledex.android.calendar.rrule.Event;
import cn.evledex.android.calendar.rrule.utils.Lunar;
import cn.evledex.android.calendar.rrule.utils.LunarMap;

import java.util.Date;

import org.joda.time.LocalDateTime;

/**
 * 农历日期的每月重复规则<br>
 */
public class LunarMonthlyRule extends AbstractMonthlyRule{

	public LunarMonthlyRule(Event event) {
		super(event);
		// Replaces the Gregorian helper that the base class sets, so day resolution uses lunar
		// month lengths and weekdays.
		calendarHelper = new LunarCalenarRuleHelper();
	}

    /**
     * 根据用户指定的重复次数，计算事件最后一次的日期。
     * <p>注意：对于农历，此方法将返回空值。</p>
     * @return 最后一次的重复日期，目前为空值
     */
	@Override
	public Date computeFirstDate() {
		return null;
	}	
		
	@Override
	protected Date nextPeriodStart(Date ruledFromDate) {
		Lunar lunar = new Lunar(ruledFromDate).nextMonth();
		return new LocalDateTime(LunarMap.toSolar(lunar)).toDate();
	}

	@Override
	protected Date alignedPeriodStart(Date ruledFromDate) {
		Lunar lunar = new Lunar(ruledFromDate);
		Lunar lunarDate = new Lunar(lunar.getYear(), lunar.getMonth(), 1, lunar.isLeapMonth());
		// Sets the start minute on the date; for example, 510 minutes becomes 08:30.
		return new LocalDateTime(LunarMap.toSolar(lunarDate))
				.withMillisOfDay(getStartMinuteOfDay() * 60 * 1000).toDate();
	}
	
}
