/*
 * Holds static UI helpers that turn dp into pixels, build dialogs through QustomDialogBuilder,
 * show toasts and apply a shared typeface to view trees. The dialog factories differ only in which
 * message, buttons, listeners, icon or custom view they set; all but createSimpleDialog return the
 * dialog unshown. Toasts go through one shared Toast that is created lazily from the application
 * context, and calls made off the main thread are dropped. Typeface methods act only when
 * getTypeface returns a non-null value.
 */
package cn.evledex.android.calendar.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.ui.dialog.QustomDialogBuilder;
import cn.evledex.android.calendar.ui.dialog.QustomProgressDialog;

public class UiHelper {

	/**
	 * Typeface handed out by getTypeface. While it is null, applyTypeface and applyTypefaceToView
	 * change nothing.
	 */
	private static Typeface typeface = null;

	/**
	 * Uses the display density: 16dp on a screen with density 2.0 gives 32px. The cast truncates
	 * any fraction.
	 */
	public static int dpToPx(Context context, float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
	}

	/**
	 * @param thisContext
	 *            Context
	 * @param titleId
	 *            标题栏文字id
	 * @param content
	 *            信息栏文本
	 * @param positiveButtonStringId
	 *            通过Id字符串
	 * @param negativeButtonStringId
	 *            取消Id字符串
	 * @param positiveButtonClickListener
	 *            通过监听
	 * @return Dialog
	 */
	public static Dialog createNoticeDialog(Context thisContext, int titleId, String content, int positiveButtonStringId, int negativeButtonStringId, DialogInterface.OnClickListener positiveButtonClickListener) {
		// The negative button gets a null listener, so pressing it only closes the dialog.
		return new QustomDialogBuilder(thisContext).
						setMessage(content).
						setPositiveButton(positiveButtonStringId, positiveButtonClickListener).
						setNegativeButton(negativeButtonStringId, null).
						create();
	}

	/**
	 * Same as createNoticeDialog, but the caller supplies a listener for the negative button too.
	 */
	public static Dialog createTwoButtonDialog(Context thisContext, int titleId, String content, int positiveButtonStringId, int negativeButtonStringId, DialogInterface.OnClickListener positiveButtonClickListener, DialogInterface.OnClickListener negativeButtonlickListener) {
		return new QustomDialogBuilder(thisContext)
				.setMessage(content)
				.setPositiveButton(positiveButtonStringId, positiveButtonClickListener)
				.setNegativeButton(negativeButtonStringId, negativeButtonlickListener)
				.create();
	}

	/**
	 * Shows the caller's view in place of a message, with the app launcher icon and two
	 * listener-driven buttons.
	 */
	public static Dialog createCustomViewDialog(Context thisContext, View view, int positiveButtonStringId, int negativeButtonStringId, DialogInterface.OnClickListener positiveButtonClickListener, DialogInterface.OnClickListener negativeButtonlickListener) {

		return new QustomDialogBuilder(thisContext).
						setPositiveButton(positiveButtonStringId, positiveButtonClickListener).
						setNegativeButton(negativeButtonStringId, negativeButtonlickListener).
						setIcon(R.drawable.app_ic_launcher).
						setCustomView(view).
						create();
	}

	public static Dialog createProgressDialog(Context thisContext, CharSequence message) {
		Dialog dialog = cn.evledex.android.calendar.ui.dialog.QustomProgressDialog.createDialog(thisContext, message);
		// Touching outside the dialog dismisses it, so callers should not count on it staying up
		// until their work ends.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * Button labels are fixed to the submit and cancel strings, and cancel only closes the dialog.
	 */
	public static Dialog createSingleButtonDialog(Context thisContext, String content,
                                                  DialogInterface.OnClickListener positiveButtonClickListener) {
		return new QustomDialogBuilder(thisContext)
				.setMessage(content)
				.setPositiveButton(R.string.dialog_submit, positiveButtonClickListener)
				.setNegativeButton(R.string.dialog_cancel, null)
				.create();
	}

	/**
	 * One listener serves both buttons, so it must tell the two apart by itself.
	 */
	public static Dialog createActionDialog(Context thisContext, String contentStr,
                                            String button1Str, String button2Str, DialogInterface.OnClickListener onClickListener) {
		return new QustomDialogBuilder(thisContext)
				.setMessage(contentStr)
				.setPositiveButton(button1Str, onClickListener)
				.setNegativeButton(button2Str, onClickListener)
				.create();
	}

	public static Typeface getTypeface(Context context) {
		return typeface;
	}

	/**
	 * Called off the main thread, this returns without showing anything rather than touching the
	 * toast.
	 */
	public static void showToastResId(Context context, int resId) {
		if (!isMainThread()) {
			return;
		}
		// Must run before setText, because the shared toast may not exist yet.
		ensureToast();
		toast.setText(resId);
		toast.show();
	}

	public static void applyTypeface(Context context, ViewGroup settingContentView) {
		Typeface typeface = UiHelper.getTypeface(context);
		if (typeface != null) {
			applyTypefaceRecursively(context, settingContentView, typeface);
		}
	}

	/**
	 * Walks the tree depth-first. Each TextView child, which includes Button and EditText, gets
	 * the typeface, and any other ViewGroup child is searched in turn.
	 */
	private static void applyTypefaceRecursively(Context context, ViewGroup parent, Typeface typeface) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof TextView) {
				((TextView)child).setTypeface(typeface);
			}
			else if(child instanceof Button){
				((Button)child).setTypeface(typeface);
			}
			else if(child instanceof EditText){
				((EditText)child).setTypeface(typeface);
			}
			else if (child instanceof ViewGroup) {
				applyTypefaceRecursively(context, (ViewGroup) child, typeface);
			}
		}
	}

	public static void applyTypefaceToView(Context context, TextView textView) {
		Typeface typeface = getTypeface(context);
		if (typeface != null) {
			textView.setTypeface(typeface);
		}
	}

	/**
	 * One Toast is shared by both show methods, so a new message replaces the text of the one
	 * showing instead of stacking another toast.
	 */
	private static Toast toast;

	public static void showToastMessage(Context context, String message) {
		if (!isMainThread()) {
			return;
		}
		ensureToast();
		toast.setText(message);
		toast.show();
	}

	/**
	 * Tells threads apart by comparing the current thread's id with that of the main looper's
	 * thread.
	 */
	public static boolean isMainThread() {
		return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
	}

	private static void ensureToast() {
		if (toast == null) {
			// Built from the application context, so the shared toast is tied to no single screen
			// that could close before it.
			toast = Toast.makeText(CalendarApplication.appContext, "", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Builds the dialog and shows it at once, and returns nothing for the caller to dismiss.
	 */
	public static void createSimpleDialog(Context context, String title, String message,
                                          String okButtonName, DialogInterface.OnClickListener listener) {
		new QustomDialogBuilder(context)
				.setMessage(message)
				.setPositiveButton(okButtonName, listener)
				.show();
	}

}
