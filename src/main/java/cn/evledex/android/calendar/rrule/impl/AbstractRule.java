/*
 * Base of the rule classes. It keeps the event, reads its start date and gives the start time as
 * minutes since midnight, which the yearly and lunar rules use to set that time on aligned dates.
 */
package cn.evledex.android.calendar.rrule.impl;

import cn.evledex.android.calendar.rrule.Event;
import cn.evledex.android.calendar.rrule.Rule;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * 重复规则的基类
 */
public abstract class AbstractRule implements Rule {

	protected Event event;
	
	public AbstractRule(Event event) {
		this.event = event;
	}
	
	/**
	 * 返回一天内所对应的分钟的值。例如：<br>
	 * 00：00  -> 0<br>
	 * 00：01  -> 1<br>
	 * 00：02  -> 2<br>
	 * 00：59  -> 59<br>
	 * 01：00  -> 60<br>
	 * 01：01  -> 61<br>
	 * 23：59  -> 1439<br>
	 */
	public Integer getStartMinuteOfDay() {
		return new DateTime(event.getStartDate()).getMinuteOfDay();
	}

	/**
	 * 返回事件的开始日期
     */
	public Date getStartDate() {
		return event.getStartDate();
	}

}
