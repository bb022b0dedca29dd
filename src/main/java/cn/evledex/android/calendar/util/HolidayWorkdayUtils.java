/*
 * Keeps two fixed lists of yyyyMMdd strings, one for holidays and one for make-up working days. It
 * checks whether a Calendar's date is in a given list by formatting the date with the same pattern
 * and calling List.contains. A null list or null date yields false.
 */
package cn.evledex.android.calendar.util;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 节假日与补假工作日工具类
 * 
 */
public class HolidayWorkdayUtils {

	private static String[] holidays = new String[] { "20140101", "20140131",
			"20140201", "20140202", "20140203", "20140204", "20140205",
			"20140206", "20140405", "20140406", "20140407", "20140501",
			"20140502", "20140503", "20140531", "20140601", "20140602",
			"20140906", "20140907", "20140908", "20141001", "20141002",
			"20141003", "20141004", "20141005", "20141006", "20141007" };
	private static String[] makeupWorkdays = new String[] { "20140126",
			"20140208", "20140504", "20140928", "20141011" };

	public static List<String> getHolidays() {
		// Arrays.asList returns a fixed-size view backed by the static array. So set() on the
		// result changes the list every later caller gets, while add or remove throw
		// UnsupportedOperationException.
		return Arrays.asList(holidays);
	}

	/**
	 * 判断指定日期是否是节假日
	 * @param holidays 假期, 格式为yyyyMMdd
	 * @param comparee 待比较的日期
	 * @return 是否节假日
	 */
	public static boolean isHoliday(List<String> holidays, Calendar comparee) {
		if ((holidays == null) || (comparee == null)) {
			return false;
		}
		// DateFormatUtil.formatCalendar formats in the default time zone. Matching is exact string
		// equality, so stored entries must use zero-padded month and day.
		String compareeDate = DateFormatUtil.formatCalendar(comparee,
				"yyyyMMdd");
		return holidays.contains(compareeDate);
	}

	/**
	 * 补假工作日,格式为 yyyyMMdd
	 * @return 补假工作日列表
	 */
	public static List<String> getMakeupWorkdays() {
		return Arrays.asList(makeupWorkdays);
	}

	/**
	 * 判断是否是补假日
	 * @param makeupWorkdays 指定的补假日,列表格式为yyyyMMdd
	 * @param comparee 待判断的日期
	 * @return 是否补假日
	 */
	public static boolean isMakeupWorkday(List<String> makeupWorkdays,
			Calendar comparee) {
		if ((makeupWorkdays == null) || (comparee == null)) {
			return false;
		}
		String compareeDate = DateFormatUtil.formatCalendar(comparee,
				"yyyyMMdd");
		return makeupWorkdays.contains(compareeDate);
	}

}
