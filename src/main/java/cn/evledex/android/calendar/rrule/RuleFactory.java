/*
 * Turns an Event's rule string into a Rule. createRule reads the frequency and returns a one-time
 * rule when there is none. Otherwise it copies the event with a rule string completed by
 * withDefaults, then picks a daily, weekly, monthly or yearly rule, Gregorian or lunar. The parse
 * methods each read one NAME=value part through value, which splits on semicolons, and each of
 * them accepts a null rule.
 */
package cn.evledex.android.calendar.rrule;

import cn.evledex.android.calendar.rrule.field.ByDay;
import cn.evledex.android.calendar.rrule.field.FrequencyEnum;
import cn.evledex.android.calendar.rrule.field.WeekDayEnum;
import cn.evledex.android.calendar.rrule.impl.DailyRule;
import cn.evledex.android.calendar.rrule.impl.GregorianMonthlyRule;
import cn.evledex.android.calendar.rrule.impl.GregorianYearlyRule;
import cn.evledex.android.calendar.rrule.impl.LunarMonthlyRule;
import cn.evledex.android.calendar.rrule.impl.LunarYearlyRule;
import cn.evledex.android.calendar.rrule.impl.OnceTimeRule;
import cn.evledex.android.calendar.rrule.impl.WeeklyRule;
import cn.evledex.android.calendar.rrule.utils.Lunar;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

/**
 * 解析重复规则字符串并创建对应的规则。规则如"WEEKLY;BYDAY=WE"、"MONTHLY;BYMONTHDAY=15"，
 * 也接受"FREQ=WEEKLY;..."的写法；"RSCALE=CHINESE"表示按农历重复。
 */
public class RuleFactory {

	/**
	 * An optional signed ordinal comes before the two-letter day: "-1FR" gives -1 and FR, and "MO"
	 * gives no ordinal.
	 */
	private static final Pattern BY_DAY = Pattern.compile("([+-]?\\d+)?(MO|TU|WE|TH|FR|SA|SU)");

	public static Rule createRule(Event event) {
		String rule = event.getRrule();
		FrequencyEnum freq = getFrequency(rule);
		if (freq == null) {
			// The original event is kept, and no defaults are added for a one-time rule.
			return new OnceTimeRule(event);
		}
		boolean lunar = isLunar(rule);
		// A copy is built so that the caller's event keeps its rule string unchanged.
		Event ruled = new Event();
		ruled.setDtstart(event.getStartDate());
		ruled.setRrule(withDefaults(rule, freq, lunar, event.getStartDate()));
		switch (freq) {
		case DAILY:
			return new DailyRule(ruled);
		case WEEKLY:
			return new WeeklyRule(ruled);
		case MONTHLY:
			return lunar ? new LunarMonthlyRule(ruled) : new GregorianMonthlyRule(ruled);
		// Any frequency other than DAILY, WEEKLY and MONTHLY gets a yearly rule.
		default:
			return lunar ? new LunarYearlyRule(ruled) : new GregorianYearlyRule(ruled);
		}
	}

	/**
	 * 规则没写的星期、日、月取开始时间的（农历规则取农历的月、日）。
	 */
	private static String withDefaults(String rule, FrequencyEnum freq, boolean lunar, Date start) {
		StringBuilder sb = new StringBuilder(rule);
		LocalDateTime solar = new LocalDateTime(start);
		Lunar lunarStart = lunar ? new Lunar(start) : null;
		// Example: "WEEKLY" starting on a Wednesday gives Joda day 3, which selects values()[2],
		// WE, producing "WEEKLY;BYDAY=WE".
		if (freq == FrequencyEnum.WEEKLY && parseByDay(rule).isEmpty()) {
			sb.append(";BYDAY=").append(WeekDayEnum.values()[solar.getDayOfWeek() - 1]);
		}
		// A rule with BYDAY keeps its weekday form and gets no BYMONTHDAY; otherwise the start day
		// is added, using the lunar day for lunar rules.
		if ((freq == FrequencyEnum.MONTHLY || freq == FrequencyEnum.YEARLY)
				&& parseByDay(rule).isEmpty() && parseByMonthDay(rule).isEmpty()) {
			sb.append(";BYMONTHDAY=").append(lunar ? lunarStart.getDay() : solar.getDayOfMonth());
		}
		// Example: lunar "YEARLY;RSCALE=CHINESE" starting on lunar 8/15 becomes
		// "YEARLY;RSCALE=CHINESE;BYMONTHDAY=15;BYMONTH=8". For a start in a leap month, only the
		// month number is kept.
		if (freq == FrequencyEnum.YEARLY && parseByMonth(rule).isEmpty()) {
			sb.append(";BYMONTH=").append(lunar ? lunarStart.getMonth() : solar.getMonthOfYear());
		}
		return sb.toString();
	}

	/** 规则中名为name的值；不带"="的项以自身为值 */
	private static String value(String rule, String name) {
		if (rule == null) {
			return null;
		}
		for (String token : rule.split(";")) {
			token = token.trim();
			int eq = token.indexOf('=');
			// Only tokens with a name before "=" can match. Names are compared ignoring case and
			// spaces, and the first match wins, so "FREQ=DAILY;freq=WEEKLY" reads DAILY.
			if (eq > 0 && token.substring(0, eq).trim().equalsIgnoreCase(name)) {
				return token.substring(eq + 1).trim();
			}
		}
		return null;
	}

	public static boolean isLunar(String rule) {
		return "CHINESE".equalsIgnoreCase(value(rule, "RSCALE"));
	}

	/** 重复频率，无法识别时返回null */
	public static FrequencyEnum getFrequency(String rule) {
		if (rule == null) {
			return null;
		}
		// An explicit FREQ= part wins; otherwise the first part without "=" is taken, so
		// "WEEKLY;BYDAY=WE" gives WEEKLY.
		String freq = value(rule, "FREQ");
		for (String token : rule.split(";")) {
			if (freq == null && token.indexOf('=') < 0) {
				freq = token.trim();
			}
		}
		for (FrequencyEnum f : FrequencyEnum.values()) {
			// The name match ignores case; an empty or unknown word, such as the "" from an empty
			// rule, yields null.
			if (f.name().equalsIgnoreCase(freq)) {
				return f;
			}
		}
		return null;
	}

	public static Collection<ByDay> getByDays(String rule) {
		return parseByDay(rule);
	}

	public static Collection<Integer> getByMonthDays(String rule) {
		return parseByMonthDay(rule);
	}

	public static Collection<Integer> getByMonths(String rule) {
		return parseByMonth(rule);
	}

	/** UNTIL：带Z为UTC时间，不带为当地时间，只有日期时到当天结束 */
	public static Date parseUntil(String rule) {
		String until = value(rule, "UNTIL");
		if (until == null || until.length() == 0) {
			return null;
		}
		// Eight characters mean a bare date, taken as its last millisecond in local time:
		// "20240131" gives 2024-01-31 23:59:59.999.
		if (until.length() == 8) {
			return DateTimeFormat.forPattern("yyyyMMdd").parseLocalDate(until)
					.toLocalDateTime(LocalTime.MIDNIGHT).millisOfDay().withMaximumValue().toDate();
		}
		// A value ending in Z is UTC. Anything else must be a local yyyyMMdd'T'HHmmss, and Joda
		// throws IllegalArgumentException for text that fits neither form.
		if (until.endsWith("Z")) {
			return DateTimeFormat.forPattern("yyyyMMdd'T'HHmmss'Z'").withZone(DateTimeZone.UTC)
					.parseDateTime(until).toDate();
		}
		return DateTimeFormat.forPattern("yyyyMMdd'T'HHmmss").parseLocalDateTime(until).toDate();
	}

	public static Integer parseCount(String rule) {
		return parseInteger(value(rule, "COUNT"));
	}

	public static Integer parseInterval(String rule) {
		return parseInteger(value(rule, "INTERVAL"));
	}

	private static Integer parseInteger(String value) {
		// Non-numeric text makes Integer.valueOf throw NumberFormatException.
		return value == null || value.length() == 0 ? null : Integer.valueOf(value);
	}

	public static Set<ByDay> parseByDay(String rule) {
		Set<ByDay> days = new LinkedHashSet<ByDay>();
		String list = value(rule, "BYDAY");
		if (list != null) {
			for (String item : list.split(",")) {
				// Upper-casing accepts "mo"; items that do not match, such as "XX", are skipped
				// without error.
				Matcher m = BY_DAY.matcher(item.trim().toUpperCase());
				if (m.matches()) {
					// Plus signs are stripped before parsing, so "+2TU" gives 2.
					Integer number = m.group(1) == null ? null : Integer.valueOf(m.group(1).replace("+", ""));
					days.add(new ByDay(number, WeekDayEnum.valueOf(m.group(2))));
				}
			}
		}
		return days;
	}

	public static Set<Integer> parseByMonthDay(String rule) {
		return parseIntegers(rule, "BYMONTHDAY");
	}

	public static Set<Integer> parseByYearDay(String rule) {
		return parseIntegers(rule, "BYYEARDAY");
	}

	public static Set<Integer> parseByWeekNumber(String rule) {
		return parseIntegers(rule, "BYWEEKNO");
	}

	public static Set<Integer> parseByMonth(String rule) {
		return parseIntegers(rule, "BYMONTH");
	}

	private static Set<Integer> parseIntegers(String rule, String name) {
		Set<Integer> values = new LinkedHashSet<Integer>();
		String list = value(rule, name);
		if (list != null) {
			for (String item : list.split(",")) {
				if (item.trim().length() > 0) {
					// Blank items are skipped, so "1,,15" gives {1, 15}; duplicates collapse, and
					// first-seen order is kept.
					values.add(Integer.valueOf(item.trim().replace("+", "")));
				}
			}
		}
		return values;
	}
}
