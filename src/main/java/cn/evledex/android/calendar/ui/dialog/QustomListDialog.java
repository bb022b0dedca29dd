/*
 * Builds and shows a titled list dialog. showListDialog loads the items from a string-array
 * resource and passes them to show, which returns the dialog already visible.
 */
package cn.evledex.android.calendar.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 带标题的选项列表对话框，点中一项时以其下标回调并关闭。
 */
public class QustomListDialog {

	public static AlertDialog showListDialog(Activity activity, CharSequence title, int arrayResId,
			DialogInterface.OnClickListener listener) {
		return show(activity, title, activity.getResources().getStringArray(arrayResId), listener);
	}

	public static AlertDialog show(Activity activity, CharSequence title, String[] items,
			DialogInterface.OnClickListener listener) {
		// The listener gets the tapped index as which, and a setItems dialog closes on a tap.
		return new AlertDialog.Builder(activity).setTitle(title).setItems(items, listener).show();
	}
}
