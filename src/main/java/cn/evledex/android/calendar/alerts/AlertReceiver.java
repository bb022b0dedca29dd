/*
 * Handles the alarm broadcast that AlterController sets for an event. It reads the serialized
 * event from the intent and drops it when the prefs record is gone. Otherwise it marks the record
 * fired and posts a notification that opens the event's screen. It then asks AlterController to
 * set the next alarm, so the record check and the reschedule tie this receiver to the state kept
 * in AlterDBManager.
 */
package cn.evledex.android.calendar.alerts;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.alerts.db.AlterDBManager;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.ui.EventDetailActivity;
import cn.evledex.android.calendar.event.ui.PassiveEventActivity;
import cn.evledex.android.calendar.util.DateFormatUtil;

/**
 * 提醒时间到：显示事件的提醒通知，重复事件再设下次的提醒
 */
public class AlertReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		CEvent event = (CEvent) intent.getSerializableExtra(AlterController.EXTRA_EVENT);
		// getState returns -1 once deleteByGid has removed the record, so an alarm that outlives
		// its event shows nothing.
		if (event == null || AlterDBManager.getState(context, event.getGid()) < 0) {
			return;  // 事件已删除
		}
		AlterDBManager.saveAlerts(context, event, AlterDBManager.STATE_FIRED);
		// A source of 0 opens EventDetailActivity; any other value opens PassiveEventActivity.
		Intent open = new Intent(context, event.getSource() == 0 ? EventDetailActivity.class : PassiveEventActivity.class)
				.putExtra("CEvent", event).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.calendar_logo_34)
				.setContentTitle(event.getTitle())
				.setContentText(context.getString(R.string.event_alert_text,
						DateFormatUtil.formatTime(event.getDtstart(), "MM-dd HH:mm"), event.getLocation() == null ? "" : event.getLocation()))
				.setAutoCancel(true)
				.setDefaults(NotificationCompat.DEFAULT_ALL)
				.setContentIntent(PendingIntent.getActivity(context, String.valueOf(event.getGid()).hashCode(), open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(event.getGid(), AlterController.NOTIFICATION_ID, builder.build());

		// 重复事件：下次发生时间的提醒
		AlterController.scheduleNext(context, event);
	}
}
