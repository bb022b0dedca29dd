/*
 * Exercises AlterController's scheduling against the shadow alarm manager and the state stored by
 * AlterDBManager. refreshAlerts records an event as scheduled and sets its alarm, and deleteByGid
 * removes both. scheduleAlarm sets nothing when the reminder is off or the time has passed.
 */
package cn.evledex.android.calendar.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import cn.evledex.android.calendar.alerts.db.AlterDBManager;
import cn.evledex.android.calendar.event.db.CEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Reminders of saved events: an alarm at the alarm time, gone once the event or its reminder is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlterControllerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

	/**
	 * Every event built here has a 15-minute reminder; hasAlarm 1 turns it on and 0 turns it off.
	 */
	private CEvent event(String gid, int hasAlarm) {
		return new CEvent().setGid(gid).setTitle("爬山").setHasAlarm(hasAlarm).setMinutes(15);
	}

	@Test
	public void reminderOfAnEventIsAnAlarmUntilTheEventIsDeleted() {
		// as ReminderActivity saves it: 15 minutes before the start
		long start = System.currentTimeMillis() + 7200000L;
		CEvent event = event("g1", 1).setDtstart(start);
		AlterController.refreshAlerts(context, event);
		// The start is two hours ahead, and the trigger is start − 15 × 60,000 = start − 900,000
		// ms, which is 6,300,000 ms from now.
		assertEquals(start - 15 * 60000L, alarms.getNextScheduledAlarm().triggerAtTime);
		assertEquals(AlterDBManager.STATE_SCHEDULED, AlterDBManager.getState(context, "g1"));

		AlterDBManager.deleteByGid(context, "g1");
		assertNull(alarms.getNextScheduledAlarm());
		// -1 is the state returned for a gid with no stored alert.
		assertEquals(-1, AlterDBManager.getState(context, "g1"));
	}

	@Test
	public void noAlarmWithoutReminderOrForAPastTime() {
		long now = System.currentTimeMillis();
		// The reminder is off, so no alarm is set even though the time is an hour ahead.
		AlterController.scheduleAlarm(context, event("g2", 0), now + 3600000L, now, 15);
		// The reminder is on but the time is one second in the past, so no alarm is set.
		AlterController.scheduleAlarm(context, event("g3", 1), now - 1000L, now, 15);
		assertNull(alarms.getNextScheduledAlarm());

		// a reminder switched off after it was set removes the alarm
		CEvent event = event("g4", 1);
		AlterController.scheduleAlarm(context, event, now + 3600000L, now, 15);
		event.setHasAlarm(0);
		AlterController.refreshAlerts(context, event);
		assertNull(alarms.getNextScheduledAlarm());
	}
}
