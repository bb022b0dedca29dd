/*
 * Holds a signed length in milliseconds. format writes it as days plus a T part with hours,
 * minutes and seconds, and parse reads that form back with weeks also allowed. toDisplayText gives
 * days, hours and minutes in Chinese units. All three work on the absolute value, and only format
 * and parse carry a leading minus.
 */
package cn.evledex.android.calendar.ui.entity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一段时长，按 iCalendar（RFC 5545）DURATION 的写法读写，如提前 15 分钟提醒为 "-PT15M"。
 */
public class Duration {

	private static final long SECOND = 1000L;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	private static final long WEEK = 7 * DAY;
	/**
	 * Every part is optional, so "P" and "-P" also match and parse to zero. Weeks must come before
	 * days.
	 */
	private static final Pattern PATTERN = Pattern.compile(
			"([+-])?P(?:(\\d+)W)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");

	private long millis;

	public void setMillis(long millis) {
		this.millis = millis;
	}

	public long getMillis() {
		return millis;
	}

	/** 如 -PT15M、P1D、P1DT2H；不足一秒的部分舍去 */
	public String format() {
		long rest = Math.abs(millis);
		StringBuilder sb = new StringBuilder(millis < 0 ? "-P" : "P");
		long days = rest / DAY;
		rest %= DAY;
		if (days > 0) {
			sb.append(days).append('D');
		}
		// The T part is written when hours, minutes or seconds remain or there are no days. So 0
		// gives "PT0S", exactly one day gives "P1D" and 90 minutes gives "PT1H30M".
		if (rest >= SECOND || days == 0) {
			sb.append('T');
			long hours = rest / HOUR;
			long minutes = rest % HOUR / MINUTE;
			long seconds = rest % MINUTE / SECOND;
			if (hours > 0) {
				sb.append(hours).append('H');
			}
			if (minutes > 0) {
				sb.append(minutes).append('M');
			}
			// Seconds are written when nonzero or when nothing else follows T, which gives "PT0S"
			// rather than "PT".
			if (seconds > 0 || (hours == 0 && minutes == 0)) {
				sb.append(seconds).append('S');
			}
		}
		return sb.toString();
	}

	/** 读入 format 的写法（也认周 W）；读不懂时抛 IllegalArgumentException */
	public void parse(String text) {
		Matcher m = text == null ? null : PATTERN.matcher(text.trim());
		if (m == null || !m.matches()) {
			throw new IllegalArgumentException("bad duration: " + text);
		}
		// Example: "-PT15M" gives 15 * 60000 = 900000, negated to -900000. A leading "+" leaves
		// the value positive.
		long value = part(m.group(2)) * WEEK + part(m.group(3)) * DAY + part(m.group(4)) * HOUR
				+ part(m.group(5)) * MINUTE + part(m.group(6)) * SECOND;
		millis = "-".equals(m.group(1)) ? -value : value;
	}

	private static long part(String group) {
		return group == null ? 0 : Long.parseLong(group);
	}

	/** 给人看的时长，如 "1天2小时30分钟" */
	public String toDisplayText() {
		long rest = Math.abs(millis);
		long days = rest / DAY;
		// Seconds are dropped: 90 seconds shows as "1分钟", and anything under a minute as "0分钟".
		// The sign is not shown.
		long hours = rest % DAY / HOUR;
		long minutes = rest % HOUR / MINUTE;
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(days).append("天");
		}
		if (hours > 0) {
			sb.append(hours).append("小时");
		}
		if (minutes > 0 || sb.length() == 0) {
			sb.append(minutes).append("分钟");
		}
		return sb.toString();
	}
}
