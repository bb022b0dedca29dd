/*
 * Process-wide settings filled once, when the class loads. The log switches, the map key and the
 * server mode come from manifest meta-data. The cache and files directories come from the
 * application context, which must exist by then.
 */
package cn.evledex.android.calendar.data;

import android.content.Context;

import cn.evledex.android.library.app.BaseApplication;
import cn.evledex.android.library.data.ConstantSet;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.PackageUtil;

import java.io.File;

public class Constants {

	public static boolean libraryEnabled = ConstantSet.developing;

	public static boolean debugLogEnabled = false;
	public static boolean errorLogEnabled = false;

	public static String baiduApiKey = "";
    public static Mode mode = Mode.RELEASE;

	public static int defaultLimit, maxLimit;

	public static String /** 缓存目录 */
			cacheDir;

	public static String /** 持久内容目录 */
			filesDir;

	static {
		defaultLimit = 20;
		maxLimit = 20;

		debugLogEnabled = PackageUtil.getMetaDataBoolean("debug_log_enable");
		errorLogEnabled = PackageUtil.getMetaDataBoolean("error_log_enable");
        baiduApiKey = PackageUtil.getMetaDataString("com.baidu.lbsapi.API_KEY");
        try {
            // Enum.valueOf throws for a missing or unknown name. In that case the mode falls back
            // to RELEASE and the exception is logged.
            mode = Enum.valueOf(Mode.class, PackageUtil.getMetaDataString("use_server_mode"));
        } catch (Exception e) {
			mode = Mode.RELEASE;
			EvtLog.error("Constants", e);
        }
		Context context = BaseApplication.appContext;
		// getExternalCacheDir returns null when external storage is unavailable. The internal
		// cache directory is used instead, so cacheDir is never null.
		File cacheDir_ = context.getExternalCacheDir();
		if (cacheDir_ == null) {
			cacheDir_ = context.getCacheDir();
		}
		cacheDir = cacheDir_.getAbsolutePath();
		filesDir = context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Two-letter day codes with Monday first, so index 0 is "MO" and index 6 is "SU".
	 */
	public static final String /** week */
	weekDays[] = {"MO", "TU", "WE", "TH", "FR", "SA", "SU"};

	public static enum Frequency {
		ONCE, DAILY, WEEKLY_SPECIFY, MONTHLY, YEARLY, WEEKLY_WORKDAY;
	}

	public static enum Mode {
		DEBUG,
		TEST,
		RELEASE;
	}
}
