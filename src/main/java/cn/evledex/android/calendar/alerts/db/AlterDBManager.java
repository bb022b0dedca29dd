/*
 * Keeps an alert state per event in the private SharedPreferences file "alerts", keyed by the gid
 * string. AlterController writes STATE_SCHEDULED, and AlertReceiver writes STATE_FIRED and reads
 * the key to skip events without a record. deleteByGid removes the key and then cancels the alarm
 * and the notification through AlterController.
 */
package cn.evledex.android.calendar.alerts.db;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evledex.android.calendar.alerts.AlterController;
import cn.evledex.android.calendar.event.db.CEvent;

/**
 * 事件提醒的记录（prefs "alerts"：gid → 状态）。提醒只对有记录的事件发出。
 */
public class AlterDBManager {

	/** 等待提醒 */
	public static final int STATE_SCHEDULED = 0;

	/** 已提醒 */
	public static final int STATE_FIRED = 1;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("alerts", Context.MODE_PRIVATE);
	}

	public static void saveAlerts(Context context, CEvent event, int state) {
		// commit writes synchronously, so the state is stored before the caller goes on to set the
		// alarm or post the notification.
		prefs(context).edit().putInt(String.valueOf(event.getGid()), state).commit();
	}

	/**
	 * 事件提醒的状态，没有记录时返回-1
	 */
	public static int getState(Context context, String gid) {
		return prefs(context).getInt(String.valueOf(gid), -1);
	}

	/**
	 * 删除事件的提醒记录（不论state），并取消它的提醒
	 */
	public static void deleteAlerts(Context context, CEvent event, int state) {
		deleteByGid(context, event.getGid());
	}

	public static void deleteByGid(Context context, String gid) {
		// The key is removed first, so from then on AlertReceiver's check returns -1 for this gid.
		prefs(context).edit().remove(String.valueOf(gid)).commit();
		AlterController.cancelAlarm(context, gid);
	}
}
