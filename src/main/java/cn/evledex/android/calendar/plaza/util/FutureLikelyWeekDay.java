/*
 * Formats a timestamp as a date, a relative label in parentheses, and a 24-hour time. The label is
 * "today" or "tomorrow" when the day matches. Otherwise it is a weekday name, preceded by the
 * this-week or next-week text when the time falls in the current or following Monday-to-Sunday
 * week. The label strings are read from app resources once, when the class loads, so
 * BaseApplication.appContext must already be set by then.
 */
package cn.evledex.android.calendar.plaza.util;

import cn.evledex.android.calendar.R;
import cn.evledex.android.library.app.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FutureLikelyWeekDay {

	private static String DATE_FORMAT  = "yyyy-MM-dd";
	private static String[] weekDayNames = BaseApplication.appContext.getResources().getStringArray(R.array.time_weekday_name);
	private static String todayText      = BaseApplication.appContext.getResources().getString(R.string.time_today);
	private static String tomorrowText   = BaseApplication.appContext.getResources().getString(R.string.time_tomorrow);
	//这周
	private static String thisWeekText   = BaseApplication.appContext.getResources().getString(R.string.time_this_week); 
	//下周
	private static String nextWeekText   = BaseApplication.appContext.getResources().getString(R.string.time_next_week);
	private static String TIME_FORMAT    = "HH:mm";
	
	
	/**
	 * The calendar is cloned so the caller's calendar stays unchanged. Monday is made the first
	 * day before moving to Monday, so the fields resolve within a Monday-to-Sunday week.
	 */
	private static long getWeekStartMillis(Calendar cal) {
		cal = (Calendar) cal.clone();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		return cal.getTimeInMillis();
	}
	
	private static long getWeekEndMillis(Calendar cal) {
		cal = (Calendar) cal.clone();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		return cal.getTimeInMillis();
	}
	
	/**
	 * Adds seven days to this week's Sunday 23:59:59, which gives the end of next week.
	 */
	private static long getNextWeekEndMillis(Calendar cal) {
		long weekEndMillis = getWeekEndMillis(cal);
		
		Calendar weekEndCal = Calendar.getInstance();
		weekEndCal.setTimeInMillis(weekEndMillis);
		weekEndCal.add(Calendar.DAY_OF_MONTH, 7);
		
		return weekEndCal.getTimeInMillis();
	}
	
	private static boolean isSameDay(Calendar today, Calendar other) {
		if (today.get(Calendar.YEAR) == other.get(Calendar.YEAR)
				&& today.get(Calendar.MONTH) == other.get(Calendar.MONTH)
				&& today.get(Calendar.DATE) == other.get(Calendar.DATE)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Advances the passed today calendar by one day in place before comparing, so the caller's
	 * calendar is changed.
	 */
	private static boolean isTomorrow(Calendar today, Calendar other) {
		today.add(Calendar.DAY_OF_MONTH, 1);
		if (today.get(Calendar.YEAR) == other.get(Calendar.YEAR)
				&& today.get(Calendar.MONTH) == other.get(Calendar.MONTH)
				&& today.get(Calendar.DATE) == other.get(Calendar.DATE)) {
			return true;
		}
		return false;
	}
	
	public static String formatDateTime(long timeMillis) {
		
		Calendar timeCal = Calendar.getInstance();
		timeCal.setTimeInMillis(timeMillis);
		Calendar todayCal = Calendar.getInstance();
		
		// The week bounds are computed before isTomorrow runs, because that call moves todayCal
		// forward by a day.
		long weekStartMillis = getWeekStartMillis(todayCal);
		long weekEndMillis = getWeekEndMillis(todayCal);
		long nextWeekEndMillis = getNextWeekEndMillis(todayCal);
		
		StringBuffer sb = new StringBuffer();
		sb.append(new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date(timeMillis)));
		sb.append("(");
		if (isSameDay(todayCal, timeCal)) {
			sb.append(todayText);
		}
		else if (isTomorrow(todayCal, timeCal)) {
			sb.append(tomorrowText);
		}
		else {

			// Example: today is Wednesday and the time is Friday of the same week. It is neither
			// today nor tomorrow and falls inside (weekStart, weekEnd], so the this-week text
			// comes first, then Friday's name. Times before this week or after next week get only
			// the weekday name.
			if (timeMillis > weekStartMillis && timeMillis <= weekEndMillis) {
				sb.append(thisWeekText);
			}
			else if (timeMillis > weekEndMillis && timeMillis <= nextWeekEndMillis) {
				sb.append(nextWeekText);
			}
			
			int weekDay = timeCal.get(Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the name array is indexed
			// with Sunday at 0.
			sb.append(weekDayNames[weekDay - 1]);
		}

		sb.append(") ");
		
		sb.append(new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(new Date(timeMillis)));
		return sb.toString();
	}
}
