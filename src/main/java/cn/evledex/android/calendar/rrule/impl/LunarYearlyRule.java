package cn.evledex.android.calendar.rrule.impl;

import cn.evledex.android.calendar.rrule.Event;
import cn.evledex.android.calendar.rrule.utils.Lunar;
import cn.evledex.android.calendar.rrule.utils.LunarMap;

import java.util.Date;

import org.joda.time.LocalDateTime;

/**
 * 农历日期的每年重复规则<br>
 */
public class LunarYearlyRule extends AbstractYearlyRule{

	public LunarYearlyRule(Event event) {
		super(event);
		// Swaps in the lunar helper, so BYDAY and BYMONTHDAY resolve against lunar months.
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
		Lunar lunar = new Lunar(ruledFromDate);
		// First day of the next lunar year's first month, never a leap month.
		Lunar nextLunar = new Lunar(lunar.getYear()+1, 1, 1, false);
		return new LocalDateTime(LunarMap.toSolar(nextLunar)).toDate();
	}

	@Override
	protected Date alignedPeriodStart(Date ruledFromDate) {
		// Uses the lunar year holding ruledFromDate; a date already past is retried from the next
		// lunar year. The month comes from the first BYMONTH value, which must exist, as a
		// non-leap month.
		int year = new Lunar(ruledFromDate).getYear();
		int month = getByMonth().iterator().next();
		Lunar lunarDate = new Lunar(year, month, 1, false);
		return new LocalDateTime(LunarMap.toSolar(lunarDate))
				.withMillisOfDay(getStartMinuteOfDay() * 60 * 1000).toDate();
	}
	
}
