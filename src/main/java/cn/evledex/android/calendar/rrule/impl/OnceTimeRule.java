/*
 * Single-occurrence rule. The start date is the next date only while ruledFromDate is before it;
 * otherwise, or for a null ruledFromDate, there is no next date.
 */
package cn.evledex.android.calendar.rrule.impl;

import cn.evledex.android.calendar.rrule.Event;
import cn.evledex.android.calendar.rrule.utils.DateTimeUtils;

import java.util.Date;

/**
 * 只重复一次类型。<br>
 */
public class OnceTimeRule extends AbstractRule {

	public OnceTimeRule(Event event) {
		super(event);
	}

    /**
     * 判断事件是否有下次重复
     * @return 只重复一次类型的事件只有一次
     */
	@Override
	public Date getNextDate(Date ruledFromDate) {
		return (ruledFromDate!=null && DateTimeUtils.compare(ruledFromDate, getStartDate())<0) 
				? getStartDate() 
				: null;
	}

}
