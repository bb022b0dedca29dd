package cn.evledex.android.calendar.ui.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 给一段文字里的某个子串加样式。
 */
public class SpannableUtils {

	/** 给 text 里第一次出现的 target 加上 span；找不到或为空时不变 */
	public static void setSpan(String target, SpannableString text, Object span) {
		if (target == null || target.length() == 0 || text == null) {
			return;
		}
		int start = text.toString().indexOf(target);
		if (start >= 0) {
			text.setSpan(span, start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/** 给 target 上色 */
	public static void highlight(String target, SpannableString text, ForegroundColorSpan span) {
		setSpan(target, text, span);
	}
}
