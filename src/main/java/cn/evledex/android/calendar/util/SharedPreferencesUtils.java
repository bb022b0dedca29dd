/*
 * Static helpers that read and write SharedPreferences through the application context held by
 * BaseApplication, using MODE_PRIVATE in every helper here. Readers return the supplied default
 * when a key is absent. The putPref methods commit at once, while the InEditor methods only stage
 * a value on the caller's editor, which the caller must then commit or apply. Getters take the
 * file name first and the key second, but putPref methods take the file name last.
 */
package cn.evledex.android.calendar.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evledex.android.library.app.BaseApplication;

import java.io.File;

public class SharedPreferencesUtils {

    /**
     * Captured once when the class loads, so BaseApplication.appContext must be set before any
     * method here runs; a null at that moment stays null.
     */
    private static final Context appContext = BaseApplication.appContext;

    /**
     * 获取数据
     */
    public static int getPrefInt(final String prefsName, final String key, final int defValue) {
        SharedPreferences preferences = getPrefsWithMode(prefsName, Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }

    public static long getPrefLong(final String prefsName, final String key, final long defValue) {
        final SharedPreferences preferences = getPrefsWithMode(prefsName, Context.MODE_PRIVATE);
        return preferences.getLong(key, defValue);
    }

    public static SharedPreferences getPrefs(final String name) {
        return appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefsWithMode(final String name, final int mode) {
        return appContext.getSharedPreferences(name, mode);
    }

    /**
     * Deletes the file at the data directory's shared_prefs/<name>.xml directly; the delete result
     * is ignored, so a missing file passes silently.
     */
    public static void deletePrefsFile(final Context context, final String name) {
        String dataDir = context.getFilesDir().getParent();
        File prefsFile = new File(dataDir, "shared_prefs" + File.separator + name + ".xml");
        prefsFile.delete();
    }



    /**
     * 写入int数据
     */
    public static void putIntInEditor(final String key, final int value, SharedPreferences.Editor editor) {
        editor.putInt(key, value);
    }

    /**
     * 存储数据到SharePerferences中
     */
    public static void putPrefInt(final String key, final int value, final String name) {
        SharedPreferences.Editor editor = getPrefsWithMode(name, Context.MODE_PRIVATE).edit();
        // commit writes synchronously on the calling thread before returning.
        editor.putInt(key, value).commit();
    }

    /**
     * 写入long数据
     */
    public static void putLongInEditor(final String key, final long value, final SharedPreferences.Editor editor) {
        editor.putLong(key, value);
    }
    public static void putPrefLong(final String key, final long value, final String name) {
        final SharedPreferences.Editor editor = getPrefsWithMode(name, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value).commit();
    }

    /**
     * 写入String数据
     */
    public static void putStringInEditor(final String key, final String value, final SharedPreferences.Editor editor) {
        editor.putString(key, value);
    }

    public static void putPrefString(final String key, final String value, final String name) {
        final SharedPreferences.Editor editor = getPrefsWithMode(name, Context.MODE_PRIVATE).edit();
        editor.putString(key, value).commit();
    }

    public static void putPrefBoolean(final String key, final boolean value, final String name) {
        final SharedPreferences.Editor editor = getPrefsWithMode(name, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value).commit();
    }

    public static boolean getPrefBoolean(final String name, final String key, final boolean defValue) {
        final SharedPreferences prefs = getPrefsWithMode(name, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);
    }

    public static String getPrefString(final String name, final String key, final String defValue) {
        final SharedPreferences prefs = getPrefsWithMode(name, Context.MODE_PRIVATE);
        return prefs.getString(key, defValue);
    }

    /** 清除所有配置信息 */
    public static void clearPrefs(final String name){
        SharedPreferences sharedPreferences = getPrefsWithMode(name, Context.MODE_PRIVATE);
        // Removes every key in the named file, but the file itself remains.
        sharedPreferences.edit().clear().commit();
    }
}
