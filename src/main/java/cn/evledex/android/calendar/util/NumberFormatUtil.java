/*
 * Formats a double with at most two decimals, dropping trailing zeros. Both digits are read by
 * truncating number*100 and number*10. For example, 3.5 picks "#.0" and gives "3.5", and 2.0 picks
 * "#" and gives "2". 0.25 formats as ".25" and gets a leading 0.
 */
package cn.evledex.android.calendar.util;

import java.text.DecimalFormat;

public class NumberFormatUtil {
	
	public static String formatNumber(double number) {
		String formatString = "#.00";
		long shistogram = (long) (number * 100);
		long xiaoshi = (long) (number * 10) % 10;
		long fenshi = shistogram % 10;
		if(fenshi == 0) { //小数点后第二位为0的情况
			if(xiaoshi != 0) { //小数点后第一位不为零的情况
				formatString = "#.0";
			} else {
				formatString = "#";
			}
		}
		DecimalFormat formatter = new DecimalFormat(formatString);
		String result = formatter.format(number);
		if(result.startsWith(".")) {//补齐小数点前缺省的零
			result = "0" + result;
		}
		return result;
	}

}
