/*
 * Turns a millisecond timestamp into a Chinese day label used to group photos: today, yesterday,
 * the day before, or year, month and day. The private helpers recompute each past day's bounds
 * from the current clock on every call.
 */
package cn.evledex.lib_mantu.utils;

import android.text.format.DateUtils;
import android.text.format.Time;

import java.util.Calendar;

public class TimeUtils {

    // 某一天的开始时间
    private static long getDayStartMillis(int amount) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
        // Calendar.set leaves the current milliseconds in place, so dividing and multiplying by
        // 1000 drops them; amount 1 therefore gives yesterday at exactly 00:00:00.000.
        return (c.getTimeInMillis() - 1000L * 60 * 60 * 24 * amount) / 1000 * 1000;
    }

    // 某一天的结束时间
    private static long getDayEndMillis(int amount) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 23, 59, 59);
        return (c.getTimeInMillis() - 1000L * 60 * 60 * 24 * amount) / 1000 * 1000;
    }


    // 是否前天
    private static boolean isDayBeforeYesterday(long when) {
        return when >= getDayStartMillis(2) && when <= getDayEndMillis(2);
    }

    // 是否昨天
    private static boolean isYesterday(long when) {
        return when >= getDayStartMillis(1) && when <= getDayEndMillis(1);
    }

    /**
     * A null time gives an empty string. Time.month is zero-based, hence the plus one. The
     * month-day text is kept only when the time falls on none of the three recent days, and in
     * that case the year is prefixed.
     */
    public static String formatDate(Long time) {
        String dateStr;
        if (time == null) {
            dateStr = "";
        } else {
            Time t = new Time();
            t.set(time);
            int year = t.year;
            int month = t.month + 1;
            int day = t.monthDay;
            dateStr = "" + month + "月" + day + "日";

            t.set(System.currentTimeMillis());
            if (DateUtils.isToday(time)) {
                dateStr = "今天";
            } else if (isYesterday(time)) {
                dateStr = "昨天";
            } else if (isDayBeforeYesterday(time)) {
                dateStr = "前天";
            } else {
                dateStr = "" + year + "年" + dateStr;
            }
        }
        return dateStr;
    }

}
