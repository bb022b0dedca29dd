/*
 * AlertDialog.Builder subclass whose setters call the base method and return this as
 * QustomDialogBuilder, so chained calls keep setCustomView and the String button overloads.
 * create() also shows the dialog. The base show() calls create() and then shows, so both paths
 * display the dialog.
 */
package cn.evledex.android.calendar.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 应用统一样式的对话框构造器，用法同 AlertDialog.Builder，各设置方法返回本类以便连写。
 */
public class QustomDialogBuilder extends AlertDialog.Builder {

	public QustomDialogBuilder(Context context) {
		super(context);
	}

	/**
	 * This is an added String overload, not an override. Base setters not overridden here still
	 * return AlertDialog.Builder, which ends access to this class's methods in a chain.
	 */
	public QustomDialogBuilder setMessage(String message) {
		super.setMessage(message);
		return this;
	}

	@Override
	public QustomDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		super.setPositiveButton(textId, listener);
		return this;
	}

	public QustomDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		super.setPositiveButton(text, listener);
		return this;
	}

	@Override
	public QustomDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		super.setNegativeButton(textId, listener);
		return this;
	}

	public QustomDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		super.setNegativeButton(text, listener);
		return this;
	}

	@Override
	public QustomDialogBuilder setIcon(int iconId) {
		super.setIcon(iconId);
		return this;
	}

	/** 建好即显示：UiHelper.create*Dialog 的调用者多半不再调 show() */
	@Override
	public AlertDialog create() {
		AlertDialog dialog = super.create();
		dialog.show();
		return dialog;
	}

	/** 对话框正文换成给定的视图 */
	public QustomDialogBuilder setCustomView(View view) {
		super.setView(view);
		return this;
	}
}
