/*
 * Sets one-shot AlarmManager alarms that fire AlertReceiver for an event. scheduleNext derives the
 * alarm time from the event's lead minutes, and scheduleAlarm either sets that alarm and records
 * STATE_SCHEDULED in AlterDBManager or cancels it. refreshAlerts and cancelAlarm also clear a
 * notification already shown. Every alarm intent comes from alertIntent, whose data URI carries
 * the gid, so setting an alarm replaces that event's earlier one and cancelling can find it.
 */
package cn.evledex.android.calendar.alerts;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.evledex.android.calendar.alerts.db.AlterDBManager;
import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.library.util.EvtLog;

import java.util.Date;

/**
 * 事件提醒：通过AlarmManager在提醒时间发出广播，由AlertReceiver显示通知
 */
public class AlterController {

	private static final String TAG = "AlterController";

	/**
	 * The action of the alarm intent; alertIntent also names AlertReceiver explicitly as its
	 * component.
	 */
	static final String ACTION_ALERT = "cn.evledex.android.calendar.EVENT_ALERT";

	static final String EXTRA_EVENT = "CEvent";

	static final String EXTRA_ALARM_TIME = "alarm_time";

	static final String EXTRA_MINUTES = "minutes";

	/**
	 * Combined with the gid as the notification tag, so each event shows at most one alert
	 * notification.
	 */
	static final int NOTIFICATION_ID = 2;

	/**
	 * 事件设置了提醒（hasAlarm为1，提前分钟不为-1）且未删除
	 */
	static boolean hasReminder(CEvent event) {
		return event.getHasAlarm() == 1 && event.getMinutes() >= 0 && event.getDeleted() == 0;
	}

	/**
	 * 在alarmAtMillis设置事件的提醒，替换该事件原有的提醒；事件没有提醒或时间已过时取消提醒。
	 */
	public static void scheduleAlarm(Context context, CEvent event, long alarmAtMillis, long nowMillis, int minutesBefore) {
		// A time already past, for example an alarm computed for 10:00 when it is now 10:05,
		// cancels the alarm instead of firing it late.
		if (!hasReminder(event) || alarmAtMillis < nowMillis) {
			cancelPending(context, event.getGid());
			return;
		}
		Intent intent = alertIntent(context, event.getGid());
		intent.putExtra(EXTRA_EVENT, event);
		intent.putExtra(EXTRA_ALARM_TIME, alarmAtMillis);
		intent.putExtra(EXTRA_MINUTES, minutesBefore);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// All events share request code 0. Their PendingIntents stay distinct because intent
		// matching compares the data URI, which differs per gid. FLAG_UPDATE_CURRENT swaps in the
		// new event extras.
		am.set(AlarmManager.RTC_WAKEUP, alarmAtMillis, PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// This state is what AlertReceiver checks before showing anything, so it must be written
		// whenever an alarm is set.
		AlterDBManager.saveAlerts(context, event, AlterDBManager.STATE_SCHEDULED);
		EvtLog.debug(TAG, "alarm of " + event.getGid() + " at " + new Date(alarmAtMillis));
	}

	/**
	 * 事件或它的提醒改动后：去掉已显示的旧提醒通知，按事件现在的提醒设下次提醒；
	 * 事件不再需要提醒时取消提醒。
	 */
	public static void refreshAlerts(Context context, CEvent event) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notification of an earlier fire, so an edited event does not leave a stale
		// alert on screen.
		nm.cancel(event.getGid(), NOTIFICATION_ID);
		if (!hasReminder(event)) {
			AlterDBManager.deleteAlerts(context, event, AlterDBManager.STATE_SCHEDULED);
		} else {
			scheduleNext(context, event);
		}
	}

	/**
	 * 设此刻之后的下次提醒（重复事件取下次发生），算法同EventController保存事件时
	 */
	static void scheduleNext(Context context, CEvent event) {
		long now = System.currentTimeMillis();
		long lead = 60L * 1000L * event.getMinutes();
		// The lead is at least one minute. Minutes 0 passes now + 60000 to calcNextOccurTime, and
		// minutes 15 passes now + 900000. The result is used directly as the alarm time.
		long next = CalendarController.calcNextOccurTime(event, now + Math.max(lead, 60 * 1000L));
		scheduleAlarm(context, event, next, now, event.getMinutes());
	}

	/**
	 * 取消事件的提醒和已显示的通知
	 */
	public static void cancelAlarm(Context context, String gid) {
		cancelPending(context, gid);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(gid, NOTIFICATION_ID);
	}

	/** 只取消设好的提醒 */
	private static void cancelPending(Context context, String gid) {
		// FLAG_NO_CREATE returns the existing PendingIntent, or null when none exists, so nothing
		// is created just to cancel it.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, alertIntent(context, gid),
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (pi != null) {
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
			// Also cancelling the PendingIntent itself makes a later FLAG_NO_CREATE lookup for
			// this gid return null.
			pi.cancel();
		}
	}

	/** 每个事件一个提醒：以gid区分 */
	private static Intent alertIntent(Context context, String gid) {
		// The URI "alert:" plus the gid makes the intents of different events unequal while the
		// action and the component stay the same.
		return new Intent(ACTION_ALERT, Uri.fromParts("alert", String.valueOf(gid), null))
				.setClassName(context, "cn.evledex.android.calendar.alerts.AlertReceiver");
	}
}
