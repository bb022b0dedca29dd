/*
 * Builds the app folder path under external storage once, when the class loads, and returns it.
 * BaseApplication.appContext must already be set at that point.
 */
package cn.evledex.android.calendar.data;

import android.content.Context;
import android.os.Environment;

import cn.evledex.android.calendar.R;
import cn.evledex.android.library.app.BaseApplication;

import java.io.File;

public class AppDirUtils {

	static String appDir;

	static {
		String appName = BaseApplication.appContext.getString(R.string.app_name);
		appDir = Environment.getExternalStorageDirectory() + File.separator + appName;
	}

	/**
	 * The context argument is ignored, and every call returns the cached path.
	 */
	public static String getAppDir(Context context) {
		return appDir;
	}
}
