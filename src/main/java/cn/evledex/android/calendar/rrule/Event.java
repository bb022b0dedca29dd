/*
 * Plain holder of a start date and a rule string; RuleFactory reads both and builds rules from a
 * copy that carries a completed rule.
 */
package cn.evledex.android.calendar.rrule;

import java.util.Date;

/**
 * 重复规则计算所用的事件：开始时间和重复规则
 */
public class Event {

	private Date dtstart;  //开始时间

	private String rrule;  //重复规则

	public void setDtstart(Date dtstart) {
		this.dtstart = dtstart;
	}

	public Date getStartDate() {
		return dtstart;
	}

	public void setRrule(String rrule) {
		this.rrule = rrule;
	}

	public String getRrule() {
		return rrule;
	}
}
