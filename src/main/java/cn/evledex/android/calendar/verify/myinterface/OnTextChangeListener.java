/*
 * Callback reporting text edits and check changes for the item at a position.
 */
package cn.evledex.android.calendar.verify.myinterface;

import android.widget.EditText;

public interface OnTextChangeListener {

	void onTextChanged(EditText editText, int position);

	void onItemChecked(int position, boolean checked);

}
