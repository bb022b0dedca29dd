/*
 * Device identity and environment checks: an IMEI-or-Android-ID identifier, a random token
 * generated once and kept in private preferences, the device model, whether the caller is on the
 * main thread, and whether a network is connected.
 */
package cn.evledex.android.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.evledex.android.library.app.BaseApplication;

public class TelephoneUtil {

	private static final String PREFS = "device_info";

	/** 设备号：IMEI，取不到时用 ANDROID_ID */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm == null ? null : tm.getDeviceId();
		} catch (RuntimeException e) {
			// 没有权限或系统不再给出 IMEI
		}
		if (StringUtil.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// When neither id is available a fixed string of fifteen zeros is returned, so the result
		// is never null or empty.
		return StringUtil.isEmpty(id) ? "000000000000000" : id;
	}

	/** 本机安装时生成一次并保存的设备令牌 */
	public static synchronized String getDeviceToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString("device_token", null);
		if (StringUtil.isEmpty(token)) {
			token = StringUtil.createUniqueId();
			// commit writes synchronously, and the method lock keeps two concurrent first calls in
			// this process from generating different tokens.
			prefs.edit().putString("device_token", token).commit();
		}
		return token;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static boolean isMainThread() {
		// True when the current thread's looper is the main looper; a thread without a looper gets
		// null and so false.
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) BaseApplication.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
