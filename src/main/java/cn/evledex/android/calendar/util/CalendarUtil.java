/*
 * Static date helpers built on java.util.Calendar: time of day in milliseconds, setting an hour
 * relative to now, same-day and same-month checks, days in a month, and date formatting.
 */
package cn.evledex.android.calendar.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *
 * util class of calendar.
 *
 */
public class CalendarUtil {
	public static int mode1 = 1;

	public static int mode2 = 2;
	
	public static int mode3 = 3;

	public static int mode4 = 4;

	public static int mode5 = 5;
	
	public static int mode6 = 6;

	public static int mode7 = 7;

	public static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.ENGLISH);

	public static long timeOfDayMillis(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		// Seconds and milliseconds are dropped: 14:30:45 gives 14*3600000 + 30*60000 = 52,200,000.
		return 3600 * 1000L * cal.get(Calendar.HOUR_OF_DAY) + 60 * 1000L
				* cal.get(Calendar.MINUTE);
	}

	public static void setHourOffset(Calendar rightNow, int hourOffset) {
		// The hour comes from the current clock, not from rightNow. E.g. at 22:00 with offset 3 it
		// sets hour 25, which a lenient Calendar rolls over to 01:00 the next day.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		rightNow.set(Calendar.HOUR_OF_DAY, hour + hourOffset);
		rightNow.set(Calendar.MINUTE, 0);
		rightNow.set(Calendar.SECOND, 0);
	}

	public static boolean isToday(Calendar cal) {
		Calendar today = Calendar.getInstance();
		return cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& cal.get(Calendar.MONTH) == today.get(Calendar.MONTH)
				&& cal.get(Calendar.DATE) == today.get(Calendar.DATE);
	}

	public static boolean isSameMonth(Calendar gregorianCal,
			Calendar localeCalendar) {
		return gregorianCal.get(Calendar.YEAR) == localeCalendar
				.get(Calendar.YEAR)
				&& gregorianCal.get(Calendar.MONTH) == localeCalendar
						.get(Calendar.MONTH);
	}

	public static int maxDayOfMonth(Calendar cal) {
		// Works on a clone, so the caller's calendar is not changed.
		Calendar tmp = (Calendar) cal.clone();
		tmp.set(Calendar.DAY_OF_MONTH, 1);
		// Rolling day 1 back by one wraps within the month to its last day; a leap-year February
		// gives 29.
		tmp.roll(Calendar.DAY_OF_MONTH, -1);
		return tmp.get(Calendar.DAY_OF_MONTH);
	}

	public static String formatDate(Calendar cal) {
		return new SimpleDateFormat("yyy-MM-dd", Locale.getDefault())
				.format(new Date(cal.getTimeInMillis()));
	}

}
