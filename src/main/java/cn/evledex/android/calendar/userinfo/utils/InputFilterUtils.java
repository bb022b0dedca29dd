package cn.evledex.android.calendar.userinfo.utils;

import android.text.InputFilter;

/**
 *
 * input filter utilities.
 *
 */
public class InputFilterUtils {

	/**
	 * @param maxLength
	 *            max length of text
	 * @return {@link InputFilterUtils$LenthFilter}
	 */
	public static InputFilter createLengthFilter(int maxLength) {
		// Each call builds a new filter, so two fields never share one running length.
		return new InputFilterUtils$LenthFilter(maxLength);
	}
}
