/*
 * Reports whether external storage is mounted by comparing its state with MEDIA_MOUNTED; read-only
 * mounts yield false.
 */
package cn.evledex.android.calendar.im.utils;

import android.os.Environment;

/**
 * 聊天用的通用工具
 */
public class CommonUtils {

	/**
	 * 外部存储（SD卡）是否已挂载
	 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
