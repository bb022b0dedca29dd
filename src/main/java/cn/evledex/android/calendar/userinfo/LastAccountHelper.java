/*
 * Reads the last account string from the last_account_info preferences; an empty or missing value
 * counts as no last account.
 */
package cn.evledex.android.calendar.userinfo;

import android.text.TextUtils;

import cn.evledex.android.calendar.util.SharedPreferencesUtils;

public class LastAccountHelper {
	
	public static String getLastAccount() {
		return SharedPreferencesUtils.getPrefString("last_account_info", "last_account", "");
	}
	
	public static boolean hasLastAccount() {
		String account = getLastAccount();
		return !TextUtils.isEmpty(account);
	}
}
