package cn.evledex.android.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.participate.db.CAttendees;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsmSenterActivityTest {

	@Test
	public void sendHandsAllNumbersAndTheTextToTheSmsApp() {
		ArrayList<CAttendees> invitees = new ArrayList<CAttendees>();
		for (String number : new String[] { "13800000001", "13800000002" }) {
			CAttendees attendee = new CAttendees();
			attendee.setAttendeesAccount(number);
			invitees.add(attendee);
		}
		CEvent event = new CEvent();
		event.setTitle("周末爬山");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsmSenterActivity.class);
		MsmSenterActivity.fillIntentExtras(intent, invitees, "%1$s邀请你参加%2$s", event, "小王");

		MsmSenterActivity activity = Robolectric.buildActivity(MsmSenterActivity.class, intent).setup().get();
		activity.findViewById(R.id.msm_sender_send).performClick();

		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000001;13800000002", sms.getData().toString());
		assertEquals("小王邀请你参加周末爬山", sms.getStringExtra("sms_body"));
	}
}
