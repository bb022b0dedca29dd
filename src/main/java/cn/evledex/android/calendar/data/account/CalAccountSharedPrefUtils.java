/*
 * Persists one CalAccount in the SharedPreferences file "calendar_account" and keeps a single
 * static CalAccount as the in-memory copy. loadAccount fills that copy on first use. saveAccount,
 * saveUserInfo and updateLastSyncedVersion write keys with commit() and then refresh the matching
 * part of the copy, so reads after a save see the new values. restoreAccount covers the
 * credential, sync and chat keys and restoreUserInfo covers the profile keys; together they read
 * back every key saveAccount writes.
 */
package cn.evledex.android.calendar.data.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

public class CalAccountSharedPrefUtils {


    /**
     * The one instance loadAccount hands out; callers share it, so a change made on the returned
     * object shows up everywhere but reaches storage only through a save method.
     */
    private static final CalAccount cachedAccount = new CalAccount();


    private static int readInt(SharedPreferences preferences, String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    private static long readLong(SharedPreferences preferences, String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    /**
     * userId 0 only appears on the untouched instance, because restoreUserInfo falls back to -1
     * when no userId is stored, so the file is normally read once per process; a stored userId of
     * 0 makes every call reload.
     */
    public static CalAccount loadAccount(Context context) {
        if (cachedAccount.getUserId() == 0) {
            restoreAccount(context);
            restoreUserInfo(context);
        }
        return cachedAccount;
    }

    private static String readString(SharedPreferences preferences, String key, String defValue) {
        return preferences.getString(key, defValue);
    }
    /**
     * Writes only the version key, then refreshes just that field of the cached account and leaves
     * its other fields as they are.
     */
    public static void updateLastSyncedVersion(Context context, long lastSyncedVersion) {
        writeLong(getPreferences(context), "lastSyncedVersion", lastSyncedVersion);
        restoreSyncState(context);
    }

    /**
     * These keys are the ones restoreAccount and restoreUserInfo read, so renaming a key needs the
     * matching change in the restore methods.
     */
    public static void saveAccount(Context context, CalAccount account) {
        SharedPreferences preferences = getPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("account", account.getAccount());
        editor.putString("type", account.getType());
        editor.putString("sid", account.getSid());
        editor.putString("token", account.getToken());
        editor.putLong("lastSyncedVersion", account.getLastSyncedVersion());
        editor.putString("bindUid", account.getBindUid());
        editor.putInt("userId", account.getUserId());
        editor.putString("nickName", account.getNickName());
        editor.putString("icon_path", account.getIconPath());
        editor.putString("sex", account.getSex());
        // With a null birthDate the key is left as it was, so an earlier stored birthDate is what
        // restoreUserInfo reads back.
        if (account.getBirthDate() != null) {
            editor.putLong("birthDate", account.getBirthDate());
        }
        editor.putString("area", account.getArea());
        editor.putString("introduction", account.getIntroduction());
        editor.putString("industry", account.getIndustry());
        editor.putString("interest", account.getInterest());
        editor.putString("occupation", account.getOccupation());
        editor.putInt("level", account.getLevel());
        editor.putLong("timestamp", account.getTimestamp());
        editor.putInt("countFollower", account.getCountFollower());
        editor.putInt("countFollowing", account.getCountFollowing());
        editor.putString("imAccount", account.getImAccount());
        editor.putString("imPassword", account.getImPassword());
        // commit() finishes before the restore calls below read the file, so the cache reflects
        // this save.
        editor.commit();

        restoreAccount(context);       //重新加载Account
        restoreUserInfo(context);
    }

    /**
     * Builds the logged-out account: empty sid and token, userId -1, and account and type taken
     * from two string resources. restoreAccount uses the same two resources as its fallbacks, so a
     * missing stored value reads back as this default.
     */
    public static CalAccount createDefaultAccount(Context context) {
        CalAccount account = new CalAccount();
        account.setAccount(context.getString(2131492880)).setSid("").setToken("")
                .setType(context.getString(2131492881))
                .setLastSyncedVersion(0L).setUserId(-1).setNickName("").setBindUid("").setIconPath("")
                .setSex("").setArea("").setIntroduction("").setIndustry("").setInterest("")
                .setOccupation("").setLevel(0).setCountFollower(0).setCountFollowing(0)
                .setImAccount("").setImPassword("")
                .setTimestamp(0);
        return account;
    }

    /**
     * Writes only profile keys; the credentials, sync version and chat fields stay as they were,
     * both in storage and in the cache.
     */
    public static void saveUserInfo(Context context, CalAccount account) {
        SharedPreferences preferences = getPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("userId", account.getUserId());
        editor.putString("nickName", account.getNickName());
        editor.putString("icon_path", account.getIconPath());
        editor.putString("sex", account.getSex());
        if (account.getBirthDate() != null) {
            editor.putLong("birthDate", account.getBirthDate());
        }
        editor.putString("area", account.getArea());
        editor.putString("introduction", account.getIntroduction());
        editor.putString("industry", account.getIndustry());
        editor.putString("interest", account.getInterest());
        editor.putString("occupation", account.getOccupation());
        editor.putInt("level", account.getLevel());
        editor.putLong("timestamp", account.getTimestamp());
        editor.putInt("countFollower", account.getCountFollower());
        editor.putInt("countFollowing", account.getCountFollowing());
        editor.commit();

        restoreUserInfo(context);
    }

    private static void writeLong(SharedPreferences preferences, String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    private static void restoreUserInfo(Context context) {
        CalAccount account = cachedAccount;
        SharedPreferences preferences = getPreferences(context);
        account.setUserId(readInt(preferences, "userId", -1))
                .setNickName(readString(preferences, "nickName", ""))
                .setIconPath(readString(preferences, "icon_path", ""))
                .setSex(readString(preferences, "sex", ""))
                .setArea(readString(preferences, "area", ""))
                .setIntroduction(readString(preferences, "introduction", ""))
                .setInterest(readString(preferences, "interest", ""))
                .setIndustry(readString(preferences, "industry", ""))
                .setOccupation(readString(preferences, "occupation", ""))
                .setLevel(readInt(preferences, "level", 0))
                .setTimestamp(readLong(preferences, "timestamp", 0))
                .setCountFollower(readInt(preferences, "countFollower", 0))
                .setCountFollowing(readInt(preferences, "countFollowing", 0));
        // -1 is the no-value marker: a missing key and a stored -1 both become null, which matches
        // the skipped write for a null birthDate.
        long birthDate = readLong(preferences, "birthDate", -1);
        if (birthDate == -1) {
            account.setBirthDate(null);
        } else {
            account.setBirthDate(birthDate);
        }
   }

    private static void restoreAccount(Context context) {
        CalAccount account = cachedAccount;
        Resources res = context.getResources();
        SharedPreferences preferences = getPreferences(context);
        // The fallbacks match createDefaultAccount, so an empty file restores to the default
        // account's credentials, with sid and token both empty.
        account.setAccount(readString(preferences, "account", res.getString(2131492880)))
                .setSid(readString(preferences, "sid", ""))
                .setType(readString(preferences, "type", res.getString(2131492881)))
                .setToken(readString(preferences, "token", ""))
                .setLastSyncedVersion(readLong(preferences, "lastSyncedVersion", 0))
                .setImAccount(readString(preferences, "imAccount", ""))
                .setImPassword(readString(preferences, "imPassword", ""))
                .setBindUid(readString(preferences, "bindUid", ""));
    }

    private static void restoreSyncState(Context context) {
        cachedAccount.setLastSyncedVersion(readLong(getPreferences(context), "lastSyncedVersion", 0));
    }

    private static SharedPreferences getPreferences(Context context) {
        // Every method here reaches storage through this call, so all account keys live in the one
        // file "calendar_account".
        return context.getSharedPreferences("calendar_account", Context.MODE_PRIVATE);
    }
}
