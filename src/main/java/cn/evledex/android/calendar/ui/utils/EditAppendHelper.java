package cn.evledex.android.calendar.ui.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

/**
 * 数值输入框的单位后缀：失去焦点时在数值后面显示单位（如“元”），得到焦点时去掉单位只留数值以便编辑。
 * 作为输入框的 OnFocusChangeListener 使用。
 */
public class EditAppendHelper implements View.OnFocusChangeListener {

	private final EditText editText;
	private final String unitSuffix;
	private int inputType = -1;

	public EditAppendHelper(EditText editText, String initialText, String unitSuffix) {
		this.editText = editText;
		this.unitSuffix = unitSuffix == null ? "" : unitSuffix;
		if (initialText != null && initialText.length() > 0) {
			editText.setText(initialText + this.unitSuffix);
		}
	}

	/** 编辑时用的输入类型 */
	public void setInputType(int inputType) {
		this.inputType = inputType;
	}

	/** 整数部分最多几位 */
	public void setMaxIntegerDigits(final int maxDigits) {
		editText.setFilters(new InputFilter[] { new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
						+ dest.subSequence(dend, dest.length());
				int digits = 0;
				while (digits < result.length() && Character.isDigit(result.charAt(digits))) {
					digits++;
				}
				return digits > maxDigits ? dest.subSequence(dstart, dend) : null;
			}
		} });
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String text = editText.getText().toString();
		if (hasFocus) {
			if (unitSuffix.length() > 0 && text.endsWith(unitSuffix)) {
				editText.setText(text.substring(0, text.length() - unitSuffix.length()));
			}
			if (inputType != -1) {
				editText.setInputType(inputType);
			}
			editText.setSelection(editText.length());
		} else if (text.length() > 0 && !text.endsWith(unitSuffix)) {
			editText.setText(text + unitSuffix);
		}
	}
}
