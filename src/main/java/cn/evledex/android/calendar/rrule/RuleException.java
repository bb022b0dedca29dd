/*
 * Unchecked, so rule code can throw it without declaring it.
 */
package cn.evledex.android.calendar.rrule;

/**
 * 重复规则无法计算时抛出
 */
public class RuleException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RuleException(String message) {
		super(message);
	}
}
