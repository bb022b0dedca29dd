/*
 * Stores and reads the path of a downloaded update APK in a private SharedPreferences file, and
 * can delete that file. Every read and write goes through getUserPreferences, and the key and file
 * name constants at the bottom keep them pointing at the same entry. clearUpdateApk reads the
 * path, deletes the file and then blanks the stored path.
 */
package cn.evledex.android.calendar.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * 持久化保存文件
 */
public class UserPreference {

	/**
	 * Returns "" when no path has been saved.
	 */
	public static final String getUpdateApkFilePath(Context context) {
		return loadPreference(UPDATEAPK_FILEPATH, context);
	}

	public static final void setUpdateApkFilePath(String path, Context context) {
		savePreference(UPDATEAPK_FILEPATH, path, context);
	}

	/**
	 * Saves a string preference
	 */
	private static void savePreference(String key, String value, Context context) {
		// commit writes to storage before returning, so the next load sees the new value.
		getUserPreferences(context).edit().putString(key, value).commit();
	}
	
	/**
	 * Loads a string preference, empty if not set
	 */
	private static String loadPreference(String key, Context context) {
		return getUserPreferences(context).getString(key, "");
	}
	
	public static final void clearUpdateApk(Context ctx) {
		String file = getUpdateApkFilePath(ctx);
		// An empty stored path means nothing has been saved or it was already cleared, and then
		// nothing happens.
		if (file != null && !"".equals(file)) {
			File temp = new File(file);
			if (temp != null && temp.exists())
				temp.delete();
			// Blanking the path means a second call finds "" and skips the delete.
			setUpdateApkFilePath("", ctx);
		}
	}
	
	/**
	 * @return user preferences
	 */
	private final static SharedPreferences getUserPreferences(Context context) {
		// Both load and save use this one private file, so values written by one are seen by the
		// other.
		return context.getSharedPreferences(PREFERENCE_USER, Context.MODE_PRIVATE);
	}
	
	/**
	 * 用户相关持久化
	 */
	public static final String UPDATEAPK_FILEPATH ="preference_updateapk_filepath";
	public static final String PREFERENCE_USER = "preference_user";
}
