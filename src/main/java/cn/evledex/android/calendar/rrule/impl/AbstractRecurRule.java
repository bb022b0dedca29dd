/*
 * Base for repeating rules. The constructor parses UNTIL, COUNT, INTERVAL and the BY parts of the
 * event's rule string once. getNextDate combines the start date, the subclass's computeNextDate
 * and an end bound, which is UNTIL if set, else a date derived from COUNT, else none. A null
 * result means no further occurrence.
 */
package cn.evledex.android.calendar.rrule.impl;

import cn.evledex.android.calendar.rrule.Event;
import cn.evledex.android.calendar.rrule.RuleFactory;
import cn.evledex.android.calendar.rrule.field.ByDay;
import cn.evledex.android.calendar.rrule.utils.DateTimeUtils;

import java.util.Date;
import java.util.Set;

/**
 * 重复规则的基类
 */
public abstract class AbstractRecurRule extends AbstractRule {

	private Date until;  //截止日期
	
	private Integer count;  //重复次数
	
	private Integer interval;  //重复间隔
	
	private Set<ByDay> byDay;  //按星期几重复的规则
	
	private Set<Integer> byMonthDay;  //每月重复规则

	@SuppressWarnings("unused")
	private Set<Integer> byYearDay;

	@SuppressWarnings("unused")
	private Set<Integer> byWeekNumber;

	//每年重复规则
	private Set<Integer> byMonth;

	public AbstractRecurRule(Event event) {
		super(event);
		
		parseRule();
	}

	private void parseRule() {
		String rule = event.getRrule();
		this.until = RuleFactory.parseUntil(rule);
		this.count = RuleFactory.parseCount(rule);
		this.interval = RuleFactory.parseInterval(rule);
		
		this.byDay = RuleFactory.parseByDay(rule);
		this.byMonthDay = RuleFactory.parseByMonthDay(rule);
		this.byYearDay = RuleFactory.parseByYearDay(rule);
		this.byWeekNumber = RuleFactory.parseByWeekNumber(rule);
		this.byMonth = RuleFactory.parseByMonth(rule);
	}

	public Date getEndDate() {
		Date endDate = null;
		if (getUntil()!=null) {
			endDate = getUntil();
		} else if (getCount()!=null) { 
			// With COUNT but no UNTIL, the bound comes from computeFirstDate. The lunar rules
			// return null there, which leaves no bound.
			endDate = computeFirstDate();
		}
		return endDate;
	}
	
	@Override
	public Date getNextDate(Date ruledFromDate) {
		Date nextDate = null;
		// Before the start date, the start itself is returned. Otherwise the computed date is
		// dropped if it is null or past the end bound.
		if (!this.isAfterEnd(ruledFromDate)) {
			Date startDate = getStartDate();			
			if (DateTimeUtils.compare(ruledFromDate, startDate)<0) {
				nextDate = startDate;
			} else {
				Date date = computeNextDate(ruledFromDate);
				if (!isAfterEnd(date)) {
					nextDate = date;
				}
			}
		}
		
		return nextDate;
	}

	protected abstract Date computeFirstDate();
	
	protected abstract Date computeNextDate(Date ruledFromDate);
	
	public Date getUntil() {
		return until;
	}

	public Integer getCount() {
		return count;
	}
	
	public Integer getInterval() {
		// An absent INTERVAL counts as 1, which is the divisor the subclasses' modulo steps use.
		return interval==null ? 1 : interval;
	}

	public boolean isAfterEnd(Date date) {
		// A null date counts as past the end, which is how getNextDate drops a failed computation.
		// A date equal to the bound is still inside it.
		if (date==null) {
			return true;
		}
		if (getEndDate()==null) {
			return false;
		}
		return DateTimeUtils.compare(date, getEndDate())>0;
	}

	public Set<ByDay> getByDay() {
		return byDay;
	}

	public Set<Integer> getByMonthDay() {
		return byMonthDay;
	}

	public Set<Integer> getByMonth() {
		return byMonth;
	}

}
