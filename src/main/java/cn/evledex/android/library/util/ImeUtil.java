/*
 * Hides the soft keyboard of whichever view holds focus in an activity.
 */
package cn.evledex.android.library.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ImeUtil {

	/** 收起软键盘；传入的不是 Activity 或没有焦点时什么也不做 */
	public static void hideSoftInput(Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		View focus = ((Activity) context).getCurrentFocus();
		if (focus == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The focused view's window token picks the window whose input method is dismissed;
			// flag 0 hides the keyboard even if it was shown explicitly.
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
