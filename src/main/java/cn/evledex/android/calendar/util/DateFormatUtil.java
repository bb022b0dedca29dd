/*
 * Turns millisecond timestamps and Calendar values into display strings. Each call builds a fresh
 * SimpleDateFormat from the given pattern, using the default locale and time zone.
 * formatTimeWithDate compares two instants to choose a shorter or longer date prefix.
 * formatDateWeekTime and formatCalendarDateTime place a weekday or today label from resources
 * between formatted parts. formatDuration scales a length of time to hours or days.
 */
package cn.evledex.android.calendar.util;

import android.content.Context;

import cn.evledex.android.calendar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.getDefault());

	/**
	 * 与calendarTime1比较后格式化date
	 * 
	 * @param calendarTime1
	 *            毫秒时间1
	 * @param date
	 *            毫秒时间
	 * @return 将date格式化为日期后+时间
	 */
	public static String formatTimeWithDate(long calendarTime1, long date) {
		// Only year, then month, then day of month are compared, and the first difference decides
		// how much date goes in front of the time. Equal days leave bare HH:mm.
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(calendarTime1);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(date);
		StringBuffer dateFormatPattern = new StringBuffer("HH:mm");
		if (calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR)) {
			// The full and month-day prefixes sit directly against the time, while the day-only
			// prefix carries its own trailing space. For example, with the same year and month,
			// reference day 5 and target day 7 at 09:30, the result is "07日 09:30".
			dateFormatPattern.insert(0, "yyyy年MM月dd日");
		} else if (calendar1.get(Calendar.MONTH) != calendar2
				.get(Calendar.MONTH)) {
			dateFormatPattern.insert(0, "MM月dd日");
		} else if (calendar1.get(Calendar.DAY_OF_MONTH) != calendar2
				.get(Calendar.DAY_OF_MONTH)) {
			dateFormatPattern.insert(0, "dd日 ");
		}
		return formatTime(date, dateFormatPattern.toString());
	}

	/**
	 * 按指定格式格式化毫秒时间
	 * @param time
	 *            毫秒时间
	 * @param dateFormatPattern
	 *            格式
	 * @return 字符串
	 */
	public static String formatTime(long time, String dateFormatPattern) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// The formatter is built on every call, so callers share no formatter state.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				dateFormatPattern);
		return simpleDateFormat.format(calendar.getTime());

	}

	/**
	 * 格式化日期，转化为：yyyy-MM-dd 周'几' HH:mm
	 * 
	 * @param context
	 *            Context
	 * @param date
	 *            毫秒时间
	 * @return 日期
	 */
	public static String formatDateWeekTime(Context context, long date) {
		StringBuilder builder = new StringBuilder();
		builder.append(formatTime(date, "yyyy-MM-dd"));
		builder.append(" ").append(getWeekdayName(context, date))
				.append(" ");
		builder.append(formatTime(date, "HH:mm"));
		return builder.toString();
	}

	public static String formatCalendarDateTime(Context context,
			Calendar calendar) {
		StringBuffer sb = new StringBuffer();
		sb.append(formatCalendar(calendar, "yyyy-MM-dd"));
		sb.append(" ");
		// The today label replaces the weekday only when CalendarUtil.isToday returns true for
		// this calendar; the date part is printed either way.
		if (CalendarUtil.isToday(calendar)) {
			sb.append(context.getString(R.string.today));
		} else {
			sb.append(getWeekdayName(context, calendar.getTimeInMillis()));
		}
		return sb.toString();
	}

	/**
	 * HH:mm
	 * 
	 * @param calendar
	 *            日历
	 * @return 字符串
	 */
	public static String formatHourMinute(Calendar calendar) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		return simpleDateFormat.format(calendar.getTime());
	}

	public static String formatCalendar(Calendar calendar,
			String dateFormatPattern) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				dateFormatPattern);
		return simpleDateFormat.format(calendar.getTime());
	}

	public static String formatDate(Date date, String dateFormatPattern) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				dateFormatPattern);
		return simpleDateFormat.format(date);
	}

	/**
	 * 从资源中取出指定时间对应的星期
	 * 
	 * @param dateTime
	 * @return 星期
	 */
	public static String getWeekdayName(Context context, long dateTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateTime);
		String[] weekdayNames = context.getResources().getStringArray(
				R.array.weekday);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the weekday array resource needs at
		// least seven entries, starting with Sunday.
		return weekdayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 将毫秒转化为“小时”或“天”
	 * 
	 * @param durationMillis
	 *            毫秒
	 * @return 日期某种格式化
	 */
	public static String formatDuration(Context context, long durationMillis) {
		// Negative durations use their absolute value to choose between hours and days, but keep
		// their sign in the text.
		double durationHours = (double) durationMillis / 1000 / 3600;
		// Both branches round to one decimal with Math.round(x*10)/10. For example, 5,400,000 ms
		// gives 1.5 hours. 129,600,000 ms is 36 hours, so it is shown as 1.5 days.
		return Math.abs(durationHours) < 24 ? context.getString(
				R.string.duration_hour,
				String.valueOf((float) Math.round(durationHours * 10) / 10))
				: context.getString(R.string.duration_day, String
						.valueOf((float) Math.round(durationHours / 24 * 10) / 10));
	}

}
