/*
 * Carries out login and logout for the single stored account. Each one saves an account through
 * CalAccountSharedPrefUtils, makes sure a calendar exists for that account, and binds or unbinds
 * push delivery by bindUid. Login state is judged only from the cached account's sid and token.
 */
package cn.evledex.android.calendar.data.account;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.database.DatabaseManager;
import cn.evledex.android.calendar.database.model.CCalendar;
import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.util.SharedPreferencesUtils;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;
import cn.evledex.pns.sdk.PushManager;

import com.j256.ormlite.dao.CloseableIterator;

import java.sql.SQLException;

public class LoginUtils {

    public static void onLogin(Context context, CalAccount account) {
        // Saving first refreshes the cached account, so isLoggedIn and later loads see the new
        // credentials.
        CalAccountSharedPrefUtils.saveAccount(context, account);
        long rowId = getOrCreateCalendarId(context, account);

        String uid = account.getBindUid();
        //注册push
        if (!StringUtil.isEmpty(uid)) {
            // Push binding is skipped when the account has no bindUid.
            PushManager.getInstance().bind(context, uid);
        }

        // Receivers get the row id returned by getOrCreateCalendarId in the calendarId extra.
        Intent broadcast = new Intent("cn.evledex.android.calendar.USER_LOGIN");
        broadcast.putExtra("calendarId", rowId);
        context.sendBroadcast(broadcast);

        //设置标记位
        SharedPreferencesUtils.putPrefBoolean("login_flag", true, "pref_version");

        CalendarApplication.from(context).loadAccount(context);

    }


    public static boolean isLoggedIn(Context context) {
        return isAccountValid(context, CalAccountSharedPrefUtils.loadAccount(context));
    }


    public static void onLogout(Context context, CalAccount account) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Read before saving: account is the cached instance that saveAccount overwrites with the
        // default account's empty bindUid.
        String uid = account.getBindUid();
        // Storing the default account leaves sid and token empty, so isLoggedIn returns false
        // afterward.
        CalAccount defaultAccount = CalAccountSharedPrefUtils.createDefaultAccount(context);
        CalAccountSharedPrefUtils.saveAccount(context, defaultAccount);

        CalendarController.initDatabase(context);
        getOrCreateCalendarId(context, defaultAccount);//重新创建默认账户日历
        //注销注册push
        if (!StringUtil.isEmpty(uid)) {
            PushManager.getInstance().unbind(context, uid);
        }
        MsgController.setHistoryRead(false);

        // Clears the "pref_version" preferences, where onLogin set login_flag.
        SharedPreferencesUtils.clearPrefs("pref_version");
    }

    /**
     * Both sid and token must be non-empty; no other field is checked.
     */
    public static boolean isAccountValid(Context context, CalAccount account) {
        return !StringUtil.isEmpty(account.getSid()) && !StringUtil.isEmpty(account.getToken());
    }

    /**
     * Looks up calendars by the account name and creates one with the account's name and type only
     * when the lookup returns null or has no rows.
     */
    private static long getOrCreateCalendarId(Context context, CalAccount account) {
        long rowId = -1;


        CloseableIterator<CCalendar> iterator = DatabaseManager.getCalendarCursor(context, account.getAccount());
        if (iterator == null || !iterator.hasNext()) rowId = CalendarController.createCalendar(context, account.getAccount(), account.getType()).getRowId();
        // The iterator is closed whether or not a calendar was created; a close failure is logged
        // and does not stop the login or logout.
        if (iterator != null) {
            try {
                iterator.close();
            } catch (SQLException e) {
                EvtLog.error("LoginUtils", e);
            }
        }

        return rowId;
    }


}
