/*
 * Returns a ProgressDialog with an indeterminate spinner and the given message. The caller must
 * show it and dismiss it.
 */
package cn.evledex.android.calendar.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 转圈等待对话框，只建不显示。
 */
public class QustomProgressDialog {

	public static Dialog createDialog(Context context, CharSequence message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setMessage(message);
		return dialog;
	}
}
