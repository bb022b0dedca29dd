package cn.evledex.android.calendar.rrule;

import java.util.Date;

/**
 * 重复规则
 */
public interface Rule {

	/**
	 * 返回ruledFromDate之后的下次发生时间，没有时返回null
	 */
	Date getNextDate(Date ruledFromDate);
}
