/*
 * Persists the app's notification and screen toggles as booleans through SharedPreferencesUtils,
 * with every call passing PREF_TYPE alongside the setting's key. Each setting is a pair of static
 * methods: a setter that passes the key, the value and PREF_TYPE, and a getter that passes
 * PREF_TYPE, the key and a default returned when nothing has been stored.
 */
package cn.evledex.android.calendar.setting;

import cn.evledex.android.calendar.util.SharedPreferencesUtils;

public class SettingHelper {
	private static final String PREF_TYPE = "message_setting";

	public static void setMessageEnabled(boolean enabled) {
		SharedPreferencesUtils.putPrefBoolean("message", enabled, PREF_TYPE);
	}

	/**
	 * Defaults to true, so on first use the message settings screen opens with messages on and its
	 * detail section shown.
	 */
	public static boolean isMessageEnabled() {
		return SharedPreferencesUtils
				.getPrefBoolean(PREF_TYPE, "message", true);
	}

	public static void setRingEnabled(boolean enabled) {
		SharedPreferencesUtils.putPrefBoolean("ring", enabled, PREF_TYPE);
	}

	public static boolean isRingEnabled() {
		return SharedPreferencesUtils.getPrefBoolean(PREF_TYPE, "ring", true);
	}

	public static void setVibrateEnabled(boolean enabled) {
		SharedPreferencesUtils.putPrefBoolean("vibrate", enabled, PREF_TYPE);
	}

	public static boolean isVibrateEnabled() {
		return SharedPreferencesUtils
				.getPrefBoolean(PREF_TYPE, "vibrate", true);
	}

	public static void setDndEnabled(boolean enabled) {
		SharedPreferencesUtils.putPrefBoolean("dnd", enabled, PREF_TYPE);
	}

	/**
	 * Unlike the message, ring and vibrate flags, do-not-disturb defaults to false.
	 */
	public static boolean isDndEnabled() {
		return SharedPreferencesUtils.getPrefBoolean(PREF_TYPE, "dnd", false);
	}

	public static void setHoldMainUi(boolean enabled) {
		SharedPreferencesUtils.putPrefBoolean("hold_main_ui", enabled,
				PREF_TYPE);
	}

	public static boolean isHoldMainUi() {
		return SharedPreferencesUtils.getPrefBoolean(PREF_TYPE, "hold_main_ui",
				false);
	}
	
	public static boolean isHoldCommentUi() {
		return SharedPreferencesUtils.getPrefBoolean(PREF_TYPE, "hold_comment_ui",
				false);
	}

	public static void setRadarRemind(boolean enabled) {
		SharedPreferencesUtils.putPrefBoolean("radar_remind", enabled,
				PREF_TYPE);
	}

	/**
	 * Defaults to true. SettingActivity shows this switch only for a logged-in account, and
	 * switching it off there also stops the location service.
	 */
	public static boolean isRadarRemind() {
		return SharedPreferencesUtils.getPrefBoolean(PREF_TYPE, "radar_remind",
				true);
	}
}
