/*
 * Produces a relative Chinese time label for a timestamp measured against the current moment.
 * Same-day times get 刚刚, N分钟前 or N小时前; one or two days back get 昨天 or 前天; anything else gets an
 * MM-dd date. The year goes in front when it differs from the current year, and HH:mm is added
 * after 昨天, 前天 and MM-dd. formatLikelyTime drives this, using dayDifference for the day gap and
 * describeMinutesAgo for same-day minutes. formatFullDateTime is a separate absolute formatter.
 */
package cn.evledex.android.calendar.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LikelyTime {
	
	/**
	 * These formatters are shared static instances with the China locale.
	 */
	static SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
	static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

	/**
	 * 返回指定日期当天从零点开始到该时刻的分钟数
	 * @param calendar Calendar
	 * @return 时间数
	 */
	private static int minutesOfDay(Calendar calendar) {
		// Seconds are ignored, so two times within the same clock minute count as 0 minutes apart.
		int minutesOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
		return minutesOfDay;
	}
	
	/**
	 * 计算calendar2与calendar1之间的间隔天数<br>
	 * 原理: 两个日期的[所在年]与[所在月]相同时才比较[所在日]<br>
	 * @param calendar1 Calendar
	 * @param calendar2 Calendar
	 * @return calendar2-calendar1, 如果两个日期所在的年或月不同则直接返回-1,高精度不适用.
	 */
	private static int dayDifference(Calendar calendar1, Calendar calendar2) {
		// Only day of month is subtracted, so dates in different months or years always give -1,
		// which falls to the MM-dd branch. For example, the last day of one month, seen on the
		// first of the next, shows as MM-dd rather than 昨天.
		if ((calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR))
				&& (calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH))) {
			int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
			int day2 = calendar2.get(Calendar.DAY_OF_MONTH);
			return day2 - day1;
		}
		return -1;
	}

	
	/**
	 * 返回timeStamp对应日期所需要显示的时间文本, 根据相差天数和相差分钟数确定应该显示为刚刚,今天,10小时前,10分钟前,昨天,前天或其他<br>
	 * @param timeStamp 时间戳
	 * @return 似然日期
	 */
	public static String formatLikelyTime(long timeStamp) {
		boolean hearAhead = true;
		Calendar nowCalendar = Calendar.getInstance();
		Calendar timeCalendar = Calendar.getInstance();
		timeCalendar.setTimeInMillis(timeStamp);
		StringBuffer timeStrBuffer = new StringBuffer();
		// The year is added whenever the years differ; dayDifference then returns -1, so the text
		// becomes year, space, MM-dd and time.
		if (timeCalendar.get(Calendar.YEAR) != nowCalendar.get(Calendar.YEAR)) {
			timeStrBuffer.append(timeCalendar.get(Calendar.YEAR));
			timeStrBuffer.append(" ");
		}
		// The argument order makes the result now minus the timestamp. Future days in the same
		// month give a negative value and land in the MM-dd branch.
		int dayDifference = dayDifference(timeCalendar, nowCalendar);
		if (dayDifference == 0) { // 当天
			String minutesText = describeMinutesAgo(timeCalendar, nowCalendar); //描述为多少时间前
			timeStrBuffer.append(minutesText);
			hearAhead = minutesText.equals("今天"); //描述为今天时才拼接时间
		} else if (dayDifference == 1) { // 昨天
			timeStrBuffer.append("昨天");
		} else if (dayDifference == 2) { // 前天
			timeStrBuffer.append("前天");
		} else { // 其它
			String date = formatMonthDay(timeStamp); //显示成MM-dd格式
			timeStrBuffer.append(date);
		}
		if(hearAhead) {
			timeStrBuffer.append(" ");
			timeStrBuffer.append(formatTimePart(timeStamp)); //拼接显示的时间
		}
		return timeStrBuffer.toString();
	}
	
	/**
	 * 将timeStamp对应的日期格式化为yyyy-MM-dd HH:mm
	 * @param timeStamp timeStamp
	 * @return 完整日期
	 */
	public static String formatFullDateTime(long timeStamp) {
		Date date = new Date(timeStamp);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return dateFormat.format(date);
	}

	/**
	 * 描述这个时间相对于此刻的时间差, 同一分钟或晚于此刻返回"刚刚",一小时内返回"XX分钟前", 大于一小时返回"XX小时前"
	 * @param toCompareTime 待比较的时间
	 * @param nowCalendar 此刻的时间
	 * @return 文本
	 */
	private static String describeMinutesAgo(Calendar toCompareTime, Calendar nowCalendar) {
		StringBuffer minutesAgoBuffer = new StringBuffer();
		int minutesOfNow = minutesOfDay(nowCalendar);
		int minutesOfTime = minutesOfDay(toCompareTime);
		// Example: now 15:30 and timestamp 13:05 give 930 - 785 = 145 minutes. Integer division
		// turns that into 2小时前.
		int agoMinutes = minutesOfNow - minutesOfTime;
		if (agoMinutes >= 0) {
			if (agoMinutes == 0) {
				minutesAgoBuffer.append("刚刚");
			} else {
				if (agoMinutes < 60) {
					minutesAgoBuffer.append(String.valueOf(agoMinutes));
					minutesAgoBuffer.append("分钟前");
				} else {
					minutesAgoBuffer.append(String.valueOf(agoMinutes / 60));
					minutesAgoBuffer.append("小时前");
				}
			}
		} else {
			// A timestamp later today than now gives a negative difference and is also shown as
			// 刚刚.
			minutesAgoBuffer.append("刚刚");
		}
		if (minutesAgoBuffer.length() == 0) {
			minutesAgoBuffer.append("今天");
		}
		return minutesAgoBuffer.toString();
	}
	
	private static String formatMonthDay(long timeStamp) {
		Date date = new Date(timeStamp);
		return dayFormat.format(date);
	}
	
	private static String formatTimePart(long timeStamp) {
		Date date = new Date(timeStamp);
		return timeFormat.format(date);
	}

}
