/*
 * Static date arithmetic for the rule code. Each method except compare converts the Date to a
 * LocalDateTime in the default time zone, computes there, and converts back. Results therefore
 * follow local wall-clock time.
 */
package cn.evledex.android.calendar.rrule.utils;

import java.util.Date;

import org.joda.time.Days;
import org.joda.time.LocalDateTime;
import org.joda.time.Months;
import org.joda.time.Weeks;

/**
 * 重复规则用的日期计算，按默认时区的本地时间
 */
public class DateTimeUtils {

	private static LocalDateTime local(Date date) {
		return new LocalDateTime(date);
	}

	public static int compare(Date d1, Date d2) {
		return d1.compareTo(d2);
	}

	/** 经过的整天数 */
	public static int daysBetween(Date start, Date end) {
		// Only full days count: from 23:00 on one day to 22:00 the next gives 0.
		return Days.daysBetween(local(start), local(end)).getDays();
	}

	public static int weeksBetween(Date start, Date end) {
		return Weeks.weeksBetween(local(start), local(end)).getWeeks();
	}

	public static int monthsBetween(Date start, Date end) {
		return Months.monthsBetween(local(start), local(end)).getMonths();
	}

	public static Date plusDays(Date date, int days) {
		return local(date).plusDays(days).toDate();
	}

	public static Date plusWeeks(Date date, int weeks) {
		return local(date).plusWeeks(weeks).toDate();
	}

	public static Date plusMonths(Date date, int months) {
		// Joda clamps the result to the end of the month, so January 31 plus one month is the last
		// day of February.
		return local(date).plusMonths(months).toDate();
	}

	public static Date plusYears(Date date, int years) {
		return local(date).plusYears(years).toDate();
	}

	public static Date startOfDay(Date date) {
		return local(date).withMillisOfDay(0).toDate();
	}

	/** 所在周的周一，时间不变 */
	public static Date firstDayOfWeek(Date date) {
		// Weeks run from Monday to Sunday, so a Sunday moves back six days to its Monday.
		return local(date).withDayOfWeek(1).toDate();
	}

	/** 所在月的1日，时间不变 */
	public static Date firstDayOfMonth(Date date) {
		return local(date).withDayOfMonth(1).toDate();
	}

	/** 所在月的最后一天的最后一刻 */
	public static Date lastDayOfMonth(Date date) {
		// The result is 23:59:59.999 local time; any date in February 2024 gives February 29 at
		// that time.
		return local(date).dayOfMonth().withMaximumValue().millisOfDay().withMaximumValue().toDate();
	}

	/** 所在年的最后一天的最后一刻 */
	public static Date lastDayOfYear(Date date) {
		return local(date).dayOfYear().withMaximumValue().millisOfDay().withMaximumValue().toDate();
	}

	public static Date firstDayOfNextWeek(Date date) {
		// The time of day is kept, as in the other firstDayOf methods.
		return local(date).plusWeeks(1).withDayOfWeek(1).toDate();
	}

	public static Date firstDayOfNextMonth(Date date) {
		return local(date).plusMonths(1).withDayOfMonth(1).toDate();
	}

	public static Date firstDayOfNextYear(Date date) {
		return local(date).plusYears(1).withDayOfYear(1).toDate();
	}
}
