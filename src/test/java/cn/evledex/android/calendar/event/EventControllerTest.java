/*
 * Checks that EventController keeps one stored row per gid and keeps the reminder alarm in step
 * with it. It runs on a plain Application with no test server, reading alarms from the shadow
 * AlarmManager and closing and clearing the database helper after each test.
 */
package cn.evledex.android.calendar.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import cn.evledex.android.calendar.database.DatabaseManager;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.participate.db.CAttendees;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * One stored row per event: a fresh copy from the server replaces it (and its reminder); deleting
 * the event removes both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventControllerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Shadow of the system alarm service, so the next scheduled trigger time can be read.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

	@After
	public void closeHelper() {
		DatabaseManager.getHelper(context).close();
		OpenHelperManager.setHelper(null);
	}

	@Test
	public void aFreshServerCopyReplacesTheStoredEventUntilItIsDeleted() {
		// Starts one day ahead, so both 15- and 30-minute reminders fall in the future and stay
		// scheduled.
		long start = System.currentTimeMillis() + 24 * 3600000L;
		CEvent event = new CEvent().setGid("gid-1").setTitle("爬山").setDtstart(start)
				.setDtend(start + 3600000L).setHasAlarm(1).setMinutes(15);
		EventController.addEventWithAttendee(context, event,
				new CAttendees().setAttendeesName("我").setAttendeesStatus(1));
		// Saving writes the new row id back into the event.
		assertTrue(event.getRowId() > 0);

		// 详情页从服务器取回的同一活动：没有本地行号
		CEvent fresh = new CEvent().setGid("gid-1").setTitle("爬香山").setDtstart(start)
				.setDtend(start + 3600000L).setHasAlarm(1).setMinutes(30);
		// Same gid with no row id, as a copy from the server would be. It still gets a row id, the
		// stored title becomes the new one, and the alarm moves to the new lead time: 30 * 60000 =
		// 1,800,000 ms before start, not 15 minutes.
		EventController.addEventWithAttendees(context, fresh, new ArrayList<CAttendees>());
		assertTrue(fresh.getRowId() > 0);
		assertEquals("爬香山", EventController.queryEventByGid(context, "gid-1").getTitle());
		assertEquals(start - 30 * 60000L, alarms.getNextScheduledAlarm().triggerAtTime);

		// Deleting by gid removes the row and leaves no alarm scheduled.
		EventController.deleteEventsByGid(context, "gid-1");
		assertNull(EventController.queryEventByGid(context, "gid-1"));
		assertNull(alarms.getNextScheduledAlarm());
	}
}
