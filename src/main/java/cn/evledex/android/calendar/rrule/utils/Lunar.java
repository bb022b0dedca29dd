/*
 * Converts Gregorian dates to a lunar year, month, day and leap flag by walking a packed per-year
 * table. It also renders month and day names, lunar festivals and solar terms. A Lunar made from a
 * date keeps that date for the solar-term lookup; one made from fields gets the date on demand
 * through LunarMap.toSolar. Dates before 1900-01-31 are rejected, and table lookups throw
 * IllegalArgumentException for years outside 1900 to 2100.
 */
package cn.evledex.android.calendar.rrule.utils;

import java.util.Date;

import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * 农历日期（1900年至2100年），并给出月、日的中文写法、农历节日和节气。
 */
public class Lunar {

	/**
	 * 1900-2100年每年的农历信息：低4位为闰月月份（0为无闰月），第5至16位（从高到低）为1至12月
	 * 是否大月（30天），第17位为闰月是否大月。
	 */
	private static final int[] LUNAR_INFO = {
		0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, //1900
		0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, //1910
		0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, //1920
		0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, //1930
		0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, //1940
		0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, //1950
		0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, //1960
		0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, //1970
		0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, //1980
		0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, //1990
		0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, //2000
		0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, //2010
		0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, //2020
		0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, //2030
		0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, //2040
		0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, //2050
		0x0a2e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, //2060
		0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, //2070
		0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, //2080
		0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, //2090
		0x0d520 //2100
	};

	/** 农历1900年正月初一对应的公历日期 */
	static final LocalDate BASE = new LocalDate(1900, 1, 31);

	/**
	 * Indexed by month minus one, for months 1 to 12.
	 */
	private static final String[] MONTH_TEXT = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

	private static final String[] DAY_PREFIX = {"初", "十", "廿", "三"};

	/**
	 * DAY_PREFIX is indexed by day / 10 (0 for 1-9, 1 for 11-19, 2 for 21-29), and this table by
	 * day % 10. Index 0 here is reached only by days 10, 20 and 30, which getDayText returns
	 * before it uses the tables.
	 */
	private static final String[] NUMBER = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

	/** 农历节日：月*100+日 */
	private static final int[] FESTIVAL_DAYS = {101, 115, 505, 707, 715, 815, 909, 1208, 1223};

	private static final String[] FESTIVALS = {"春节", "元宵节", "端午节", "七夕", "中元节", "中秋节", "重阳节", "腊八节", "小年"};

	/** 二十四节气，从小寒起，每月两个 */
	private static final String[] SOLAR_TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
		"立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};

	/** 21世纪节气日期公式的常数C：日 = [Y×0.2422+C] - [Y/4]（Y为年份后两位，小寒至雨水用Y-1算闰年数） */
	private static final double[] TERM_C = {5.4055, 20.12, 3.87, 18.73, 5.63, 20.646, 4.81, 20.1,
		5.52, 21.04, 5.678, 21.37, 7.108, 22.83, 7.5, 23.13, 7.646, 23.042, 8.318, 23.438, 7.438, 22.36, 7.18, 21.94};

	/** 公式的例外：年份*100+节气序号，及其修正天数 */
	private static final int[] TERM_FIX_KEYS = {201900, 208201, 202603, 208405, 200809, 201612, 200214, 208919, 208920, 202123};

	/**
	 * Paired by index with TERM_FIX_KEYS; the value is added to the formula's day when
	 * year*100+term matches a key.
	 */
	private static final int[] TERM_FIX_DAYS = {-1, 1, -1, 1, 1, 1, 1, 1, 1, -1};

	private int year;

	private int month;

	private int day;

	private boolean leapMonth;

	/** 公历日期，仅用于节气 */
	private LocalDate solar;

	public Lunar(Date date) {
		this(new LocalDate(date));
	}

	public Lunar(long millis) {
		this(new LocalDate(millis));
	}

	public Lunar(int year, int month, int day, boolean isLeapMonth) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.leapMonth = isLeapMonth;
	}

	private Lunar(LocalDate date) {
		solar = date;
		// Counts whole days since the base date; 1900-01-31 itself gives 0, which becomes lunar
		// 1900, month 1, day 1.
		int offset = Days.daysBetween(BASE, date).getDays();
		if (offset < 0) {
			throw new IllegalArgumentException("date before 1900-01-31: " + date);
		}
		year = 1900;
		// Subtracts whole lunar years, and year never passes 2100, so info is never asked for a
		// later year.
		while (year < 2100 && offset >= yearDays(year)) {
			offset -= yearDays(year);
			year++;
		}
		int leap = leapMonth(year);
		month = 1;
		while (true) {
			int days = leapMonth ? leapDays(year) : daysInMonth(year, month);
			if (offset < days) {
				break;
			}
			offset -= days;
			// After the regular month whose number is the year's leap month, the loop visits its
			// leap copy before moving on; with a leap fourth month the order is 4, leap 4, 5.
			if (!leapMonth && leap == month) {
				leapMonth = true;
			} else {
				leapMonth = false;
				month++;
			}
		}
		// The days left are a zero-based offset into the month, hence the plus one.
		day = offset + 1;
	}

	/** 农历某月（非闰月）的天数，29或30 */
	public static int daysInMonth(int year, int month) {
		// Tests bit 0x10000 >> month: month 1 tests 0x8000, and month 12 tests 0x10.
		return (info(year) & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	/** 闰几月，没有闰月返回0 */
	public static int leapMonth(int year) {
		return info(year) & 0xf;
	}

	/** 闰月的天数，没有闰月返回0 */
	public static int leapDays(int year) {
		if (leapMonth(year) == 0) {
			return 0;
		}
		return (info(year) & 0x10000) != 0 ? 30 : 29;
	}

	/** 农历一年的天数 */
	public static int yearDays(int year) {
		int sum = leapDays(year);
		for (int m = 1; m <= 12; m++) {
			sum += daysInMonth(year, m);
		}
		return sum;
	}

	private static int info(int year) {
		if (year < 1900 || year > 2100) {
			throw new IllegalArgumentException("lunar year out of range: " + year);
		}
		return LUNAR_INFO[year - 1900];
	}

	/** 下个农历月（含闰月）的初一 */
	public Lunar nextMonth() {
		// If the current month is regular and the year's leap month repeats it, the next month is
		// that leap month.
		if (!leapMonth && leapMonth(year) == month) {
			return new Lunar(year, month, 1, true);
		}
		if (month == 12) {
			return new Lunar(year + 1, 1, 1, false);
		}
		return new Lunar(year, month + 1, 1, false);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public boolean isLeapMonth() {
		return leapMonth;
	}

	/** 月份的中文写法，如"正"、"闰四"、"腊" */
	public String getMonthText() {
		return (leapMonth ? "闰" : "") + MONTH_TEXT[month - 1];
	}

	/** 日的中文写法，初一至三十 */
	public String getDayText() {
		// Days 10 and 20 are handled here because the table path would give "十十" and "廿十"; day 30
		// would come out right but is listed too.
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		// Example: 15 gives 十 + 五 = 十五, 21 gives 廿一, and 3 gives 初三.
		return DAY_PREFIX[day / 10] + NUMBER[day % 10];
	}

	/** 农历节日，没有时返回null */
	public String getPrimaryLabel() {
		// Festivals apply only to regular months, so a leap eighth month's day 15 has none.
		if (leapMonth) {
			return null;
		}
		// The eve is the last day of regular month 12, which is day 29 or 30 depending on the
		// table.
		if (month == 12 && day == daysInMonth(year, 12)) {
			return "除夕";
		}
		for (int i = 0; i < FESTIVAL_DAYS.length; i++) {
			// Keys are month*100+day: month 8 day 15 gives 815, the sixth entry, so FESTIVALS[5].
			if (FESTIVAL_DAYS[i] == month * 100 + day) {
				return FESTIVALS[i];
			}
		}
		return null;
	}

	public boolean hasPrimaryLabel() {
		return getPrimaryLabel() != null;
	}

	/** 节气（2000-2099年），没有时返回null */
	public String getSecondaryLabel() {
		// Computes the Gregorian date once for a date built from fields and caches it.
		if (solar == null) {
			solar = new LocalDate(LunarMap.toSolar(this));
		}
		int y = solar.getYear();
		// TERM_C holds 21st-century constants, so years outside 2000 to 2099 have no term.
		if (y < 2000 || y > 2099) {
			return null;
		}
		// Terms fall two per Gregorian month: April checks terms 6 and 7.
		for (int n = (solar.getMonthOfYear() - 1) * 2, end = n + 2; n < end; n++) {
			if (solarTermDay(y, n) == solar.getDayOfMonth()) {
				return SOLAR_TERMS[n];
			}
		}
		return null;
	}

	public boolean hasSecondaryLabel() {
		return getSecondaryLabel() != null;
	}

	/** 第n个节气（0=小寒）在y年的公历日 */
	static int solarTermDay(int y, int n) {
		int yy = y % 100;
		// The first four terms use yy-1 for the leap count because they fall before any February
		// 29. Example: 2024 term 2 gives leaps (23)/4 = 5, then int(24*0.2422+3.87) = int(9.6828)
		// = 9, and 9 - 5 = 4, so February 4.
		int leaps = n < 4 ? (yy - 1) / 4 : yy / 4;
		int d = (int) (yy * 0.2422 + TERM_C[n]) - leaps;
		for (int i = 0; i < TERM_FIX_KEYS.length; i++) {
			// Example: 2026 term 3 matches key 202603. The formula gives int(25.0272) - 6 = 19,
			// and the fix of -1 makes it 18.
			if (TERM_FIX_KEYS[i] == y * 100 + n) {
				d += TERM_FIX_DAYS[i];
			}
		}
		return d;
	}
}
