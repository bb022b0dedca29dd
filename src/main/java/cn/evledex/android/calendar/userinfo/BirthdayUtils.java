/*
 * Derives an age in whole years and a zodiac name from a birth time in milliseconds, both read in
 * the default time zone.
 */
package cn.evledex.android.calendar.userinfo;

import android.content.Context;

import cn.evledex.android.calendar.R;

import java.util.Calendar;

public class BirthdayUtils {

	/**
	 * Indexed by Calendar.MONTH; a day before that month's cutoff takes the previous entry of
	 * R.array.cutoff.
	 */
	public static final int[] zodiacCutoffDays = new int[] { 20, 19, 21, 21,  
        21, 22, 23, 23, 23, 23, 22, 22
    };

	/**
	 * 根据生日时间计算年龄
	 * 
	 * @param time
	 *            long
	 * @return age
	 */
	public static int getAge(long time) {
		Calendar now = Calendar.getInstance();
		Calendar birthday = Calendar.getInstance();
		birthday.setTimeInMillis(time);
		int changeYearCount = now
				.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
		// Moving now into the birth year leaves only month, day and time to compare. For example,
		// someone born on 15 June 2000 gets a difference of 20 on 1 March 2020, which drops to 19.
		now.set(Calendar.YEAR, birthday.get(Calendar.YEAR));
		if (birthday.after(now)) {
			changeYearCount = changeYearCount - 1;
		}
		return changeYearCount;
	}

	/**
	 * 根据生日时间计算星座
	 * 
	 * @param time
	 * @return 星座
	 */
	public static String getZodiac(Context context, long time) {
		String[] zodiacString = context.getResources().getStringArray(R.array.cutoff);  
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		int index = month;
		// For example, 10 January gives month 0, and 10 < 20; there is no index -1, so entry 11 is
		// used.
		if (day < zodiacCutoffDays[index]) {
			if ((index - 1) >= 0) {
				return zodiacString[index - 1];
			} else {
				return zodiacString[11];
			}
		}
		return zodiacString[index];
	}
}
