/*
 * Keeps the amount field to at most five integer digits and two decimals. It rewrites the field
 * only when a rule fires, so the setText below does not start an endless loop.
 */
package cn.evledex.android.calendar.cost;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 限制金额输入：整数部分最多5位，小数部分最多2位
 */
class AccountActivity$FeeTextWatcher implements TextWatcher {
	
	final AccountActivity activity;
	
	int lastLength;

	@Override
	public void afterTextChanged(Editable s) {
		String txt = s.toString();
		
		String txt_one = txt;
		
		String txt_two = "";
		
		if(txt.contains(".")) {
			txt_one = txt.substring(0, txt.indexOf("."));
		}
		
		if(txt.contains(".")) {
			txt_two = txt.substring(txt.indexOf(".") + 1);
		}
		
		boolean flag = false;
		
		
		// The text is split at the first dot. A leading '.5' becomes '0.5' and '1.234' becomes
		// '1.23'. Typing a sixth integer digit cuts the integer part back to five. An edit that
		// inserts several characters at once with too many integer digits gives '99999.99', or
		// '99999' when there is no dot.
		if(txt_one.length() == 0 && txt.contains(".")) {
			txt_one = "0";
			flag = true;
		} else if(txt_one.length() > 5) {
			if(lastLength > 1) {
				txt_one = "99999";
				txt_two = "99";
			} else {
				txt_one = txt_one.substring(0, 5);
			}
			
			flag = true;
		}
		
		if(txt_two.length() > 2) {
			txt_two = txt_two.substring(0, 2);
			flag = true;
		}
		
		if(activity.moneyEdit != null && flag) {
			if(txt.contains(".")) {
				txt_one = txt_one + "." + txt_two;
			}
			activity.moneyEdit.setText(txt_one);
			activity.moneyEdit.setSelection(txt_one.length());
		}
		
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Stores how many characters the latest edit inserted, so afterTextChanged can tell a
		// multi-character insert from typing one key.
		lastLength = count;
	}

	AccountActivity$FeeTextWatcher(AccountActivity activity) {
		this.activity = activity;
		lastLength = 0;
	}
}
