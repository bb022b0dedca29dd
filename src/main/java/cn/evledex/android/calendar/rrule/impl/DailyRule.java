/*
 * Steps whole days from the event start by INTERVAL. The COUNT bound is the start plus
 * (COUNT-1)*INTERVAL days.
 */
package cn.evledex.android.calendar.rrule.impl;

import cn.evledex.android.calendar.rrule.Event;
import cn.evledex.android.calendar.rrule.utils.DateTimeUtils;

import java.util.Date;

import org.joda.time.LocalDateTime;

/**
 * 每日重复规则。
 */
public class DailyRule extends AbstractRecurRule {

	public DailyRule(Event event) {
		super(event);
	}
	
    /**
     * 根据用户指定的重复次数，计算事件最后一次的日期。
     * @return 最后一次的重复日期
     */
	@Override
	public Date computeFirstDate() {
		if (getUntil()!=null) {
			return getUntil();
		} else if (getCount()!=null) {
			int dayOffset = (getCount()-1) * getInterval();
			return new LocalDateTime(getStartDate()).plusDays(dayOffset).toDate();
		} else {
			return null;
		}
	}

	@Override
	public Date computeNextDate(Date ruledFromDate) {
		Date startDate = getStartDate();
		int diffDay = DateTimeUtils.daysBetween(startDate, ruledFromDate);
		// Moves to the next multiple of INTERVAL days after ruledFromDate. At 5 days after the
		// start with INTERVAL 3, this gives 5+(3-2)=6; at exactly 6 days, it gives 6+3=9.
		return DateTimeUtils.plusDays(startDate, diffDay + 
				(getInterval() - diffDay % getInterval()));
	}
}
