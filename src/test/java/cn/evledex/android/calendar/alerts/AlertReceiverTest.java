/*
 * Calls AlertReceiver.onReceive directly with an intent carrying a CEvent, then checks the shadow
 * notification and alarm managers. Each event is first stored in the alert table as scheduled. An
 * event with no stored alert produces no notification and no alarm.
 */
package cn.evledex.android.calendar.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.evledex.android.calendar.alerts.db.AlterDBManager;
import cn.evledex.android.calendar.event.db.CEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * A reminder that fires shows the event's notification and, for a repeated event, sets the next one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertReceiverTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

	private final ShadowNotificationManager notifications = shadowOf(
			(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

	/**
	 * The receiver reads the event from the "CEvent" extra, the same key that the notification's
	 * content intent carries back.
	 */
	private Intent fired(CEvent event) {
		return new Intent().putExtra("CEvent", event);
	}

	@Test
	public void firedReminderNotifiesAndSetsTheNextWeeklyAlarm() {
		// With 10 minutes' notice, the alarm time was 11 minutes ago, so this reminder arrives
		// late and must still notify.
		long start = System.currentTimeMillis() - 60000L;  // started a minute ago
		CEvent once = new CEvent().setGid("o1").setTitle("一次").setHasAlarm(1).setMinutes(10).setDtstart(start);
		AlterDBManager.saveAlerts(context, once, AlterDBManager.STATE_SCHEDULED);
		new AlertReceiver().onReceive(context, fired(once));
		// Notifications use the event gid as tag with a shared id, so each event keeps its own
		// notification.
		assertEquals("一次", notifications.getNotification("o1", AlterController.NOTIFICATION_ID).extras.getString(Notification.EXTRA_TITLE));
		// A one-time event leaves no next alarm.
		assertNull(alarms.getNextScheduledAlarm());

		// the same, every week
		CEvent event = new CEvent().setGid("w1").setTitle("周跑").setHasAlarm(1).setMinutes(10)
				.setDtstart(start).setRrule("WEEKLY;");
		AlterDBManager.saveAlerts(context, event, AlterDBManager.STATE_SCHEDULED);

		new AlertReceiver().onReceive(context, fired(event));

		Notification n = notifications.getNotification("w1", AlterController.NOTIFICATION_ID);
		assertEquals("周跑", n.extras.getString(Notification.EXTRA_TITLE));
		// the earlier notification still opens its own event
		assertEquals("o1", ((CEvent) shadowOf(notifications.getNotification("o1", AlterController.NOTIFICATION_ID)
				.contentIntent).getSavedIntent().getSerializableExtra("CEvent")).getGid());
		// Next week's alarm is start + 7 × 24 × 3,600,000 = start + 604,800,000 ms, minus 10 ×
		// 60,000 = 600,000 ms of notice, which gives start + 604,200,000.
		long nextAlarm = start + 7L * 24 * 3600000L - 10 * 60000L;
		assertEquals(nextAlarm, alarms.getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void reminderOfADeletedEventStaysSilent() {
		// This event is never saved with saveAlerts, so the alert table has no entry for d1, as
		// after the event is deleted.
		CEvent event = new CEvent().setGid("d1").setTitle("已删").setHasAlarm(1).setMinutes(10)
				.setDtstart(System.currentTimeMillis());
		new AlertReceiver().onReceive(context, fired(event));
		assertTrue(notifications.getAllNotifications().isEmpty());
		assertNull(alarms.getNextScheduledAlarm());
	}
}
