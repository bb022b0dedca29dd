/*
 * Static getters and setters over a single shared-preferences file, holding the last location,
 * when the location was last saved, a hot city and an app version. The utility's getters take the
 * file name first, while its setters take it last. Latitude and longitude are stored as decimal
 * strings, so callers must parse them back.
 */
package cn.evledex.android.calendar.data;

import cn.evledex.android.calendar.util.SharedPreferencesUtils;

public class AppConfigPref {

    private static final String CONFIG_NAME = "calendar_config";

    private static final String KEY_LONGITUDE = "longitude";

    private static final String KEY_LATITUDE = "latitude";

    private static final String KEY_GEO_TIME = "geo_time";

    private static final String KEY_HOT_CITY = "hot_city";

    private static final String KEY_APP_VERSION = "app_version";

    public static String getHotCity() {
        return SharedPreferencesUtils.getPrefString(CONFIG_NAME, KEY_HOT_CITY, "");
    }

    public static void saveLocation(double lon, double lat) {
        // String.valueOf keeps the full double value, and the two keys are written in separate
        // calls.
        SharedPreferencesUtils.putPrefString(KEY_LONGITUDE, String.valueOf(lon), CONFIG_NAME);
        SharedPreferencesUtils.putPrefString(KEY_LATITUDE, String.valueOf(lat), CONFIG_NAME);
    }

    public static void saveGeoTime(long time) {
        SharedPreferencesUtils.putPrefLong(KEY_GEO_TIME, time, CONFIG_NAME);
    }

    public static void saveHotCity(String city) {
        SharedPreferencesUtils.putPrefString(KEY_HOT_CITY, city, CONFIG_NAME);
    }

    public static String getAppVersion() {
        return SharedPreferencesUtils.getPrefString(CONFIG_NAME, KEY_APP_VERSION, "");
    }

    public static void saveAppVersion(String version) {
        SharedPreferencesUtils.putPrefString(KEY_APP_VERSION, version, CONFIG_NAME);
    }

    /**
     * Returns a two-element array with longitude at index 0 and latitude at index 1. A value that
     * was never saved reads as "0".
     */
    public static String[] getLocation() {
        return new String[]{SharedPreferencesUtils.getPrefString(CONFIG_NAME, KEY_LONGITUDE, "0"),
                            SharedPreferencesUtils.getPrefString(CONFIG_NAME, KEY_LATITUDE, "0")};
    }

    /**
     * Returns 0 when no time has been saved, which a caller can treat as "never".
     */
    public static long getGeoTime() {
        return SharedPreferencesUtils.getPrefLong(CONFIG_NAME, KEY_GEO_TIME, 0L);
    }
}
