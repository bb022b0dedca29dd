/*
 * Reads manifest meta-data and the version name through the application context held by
 * BaseApplication.
 */
package cn.evledex.android.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.DisplayMetrics;

import cn.evledex.android.library.app.BaseApplication;

/**
 * 读清单里的 meta-data 与版本信息，用应用的 Context，可在静态初始化里调用。
 */
public class PackageUtil {

	/**
	 * Returns null when the application context is not yet set, the package has no meta-data
	 * bundle, or the key is absent; the public readers convert the raw value.
	 */
	private static Object getMetaValue(String name) {
		Context context = BaseApplication.appContext;
		if (context == null) {
			return null;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			return data == null ? null : data.get(name);
		} catch (NameNotFoundException e) {
			return null;
		}
	}

	public static String getMetaDataString(String name) {
		Object value = getMetaValue(name);
		return value == null ? null : String.valueOf(value);
	}

	public static boolean getMetaDataBoolean(String name) {
		Object value = getMetaValue(name);
		// Any value whose text is "true" in any letter case counts as true; a missing key gives
		// false.
		return value != null && Boolean.parseBoolean(String.valueOf(value));
	}

	public static String getVersionName() throws NameNotFoundException {
		Context context = BaseApplication.appContext;
		// Requires BaseApplication.appContext to be set; unlike getMetaValue it does not check for
		// null.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
}
