/*
 * Input filter that caps a weighted text length. It measures the whole text on first use, then
 * keeps a running total by subtracting each replaced range and adding each inserted one, and
 * refuses edits that take the total past maxLength.
 */
package cn.evledex.android.calendar.userinfo.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 
 * text length filter, take chinese=2, 1 english=1.
 * 
 */
class InputFilterUtils$LenthFilter implements InputFilter {

	private int currentLength;
	private int maxLength;

	InputFilterUtils$LenthFilter(int maxLength) {
		currentLength = -1;
		this.maxLength = maxLength;
	}

	private int charLength(char c) {
		// Codes from 127 up, and 0, weigh 2; all others weigh 1.
		return c >= 127 || c <= 0 ? 2 : 1;
	}

	private int textLength(CharSequence s) {
		int length = 0;
		for (int i = 0; i < s.length(); i++)
			length += charLength(s.charAt(i));

		return length;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
		if (currentLength == -1) {
			currentLength = textLength(dest);
		}
		if (dend > dstart) {
			CharSequence s = dest.subSequence(dstart, dend);
			currentLength -= textLength(s);
		}
		if (end > start) {
			currentLength += textLength(source.subSequence(start, end));
		}
		// E.g. with maxLength 4, "ab" plus "中" totals 4 and passes; a second "中" totals 6 and gets
		// "" back.
		if (currentLength > maxLength) {
			// dest stays as it was: measure it again on the next call
			currentLength = -1;
			return "";
		}

		return null;
	}

}
