/*
 * Checks that saving an event a second time keeps the participant list the server supplied, with
 * its creator stored once. It goes through the event and participant controllers against the
 * on-device database, and runs under a plain Application rather than the app's own application
 * class.
 */
package cn.evledex.android.calendar.participate;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.Arrays;
import java.util.List;

import cn.evledex.android.calendar.database.DatabaseManager;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.participate.db.CAttendees;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParticipateControllerTest {

	/**
	 * Closes the database helper and clears ORMLite's cached helper, so the next test opens a
	 * fresh one.
	 */
	@After
	public void closeHelper() {
		DatabaseManager.getHelper(RuntimeEnvironment.getApplication()).close();
		OpenHelperManager.setHelper(null);
	}

	/**
	 * Builds an attendee holding only an account number and a status.
	 */
	private static CAttendees attendee(String number, int status) {
		return new CAttendees().setAttendeesAccount(number).setAttendeesStatus(status);
	}

	@Test
	public void savingAnEventAgainKeepsParticipantsAndOneCreator() {
		Context context = RuntimeEnvironment.getApplication();
		// The start is 86400000 ms, one day, ahead of now.
		CEvent event = new CEvent().setGid("gid-1").setDtstart(System.currentTimeMillis() + 86400000L);
		EventController.addEventWithAttendee(context, event, attendee("13800000001", 1));
		// the server's list replaces the local one, under the event's row
		ParticipateController.replaceAttendees(context,
				Arrays.asList(attendee("13800000001", 1), attendee("13800000002", 2)), "gid-1");

		// The re-save passes the same creator attendee again. If this duplicated the creator or
		// dropped the server's second attendee, the count and order checks would fail.
		EventController.addEventWithAttendee(context, event, attendee("13800000001", 1));

		List<CAttendees> stored = ParticipateController.getAttendeesByEventKey(context, "gid-1");
		// Two rows: the creator once, plus the participant with status 2 that came from the server
		// list.
		assertEquals(2, stored.size());
		assertEquals(1, stored.get(0).getAttendeesStatus());
		assertEquals("13800000002", stored.get(1).getAttendeesAccount());
	}
}
