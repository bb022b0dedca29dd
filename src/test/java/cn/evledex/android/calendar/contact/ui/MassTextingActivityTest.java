/*
 * Checks the mass-texting screen, which is built from an attendee list carried in its launch
 * intent. The tests cover which attendees become rows, how the send button counts rows that have a
 * phone number, and the SMS intent a send produces. Each test starts the app's test server first
 * and tears it down afterwards, and it opens the screen as a fully set-up Robolectric activity.
 */
package cn.evledex.android.calendar.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.verify.model.ApplicantInfoEntity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 群发短信：参加者里填了报名信息的人，有号码的都选上，发送交给短信应用 */
@RunWith(RobolectricTestRunner.class)
public class MassTextingActivityTest {

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/**
	 * Builds an attendee with a user count of one. The show flag follows the check-info string:
	 * null sets the flag to 0, so that person carries no registration info for the screen.
	 */
	private static CAttendees attendee(int status, String name, String checkInfo) {
		return new CAttendees().setAttendeesStatus(status).setAttendeesName(name).setUserNum(1)
				.setCheckInfo(checkInfo).setShowCheckInfo(checkInfo == null ? 0 : 1);
	}

	/**
	 * The list travels in the intent through putAttendees, so the screen already has it when
	 * setup() creates and resumes the activity.
	 */
	private static MassTextingActivity open(ArrayList<CAttendees> attendees) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MassTextingActivity.class);
		MassTextingActivity.putAttendees(intent, attendees);
		return Robolectric.buildActivity(MassTextingActivity.class, intent).setup().get();
	}

	@Test
	public void theSelectedNumbersGoToTheSmsApp() {
		ArrayList<CAttendees> attendees = new ArrayList<CAttendees>();
		// The status-1 entry is the one the assertions below expect to be left out of the list,
		// and the last entry has no userNumber.
		attendees.add(attendee(1, "我", "[{\"name\":\"我\",\"userNumber\":\"13900000000\"}]"));
		attendees.add(attendee(2, "张三", "[{\"name\":\"张三\",\"userNumber\":\"13900000001\"}]"));
		attendees.add(attendee(2, "李四", "[{\"name\":\"李四\",\"userNumber\":\"13900000002\"}]"));
		attendees.add(attendee(2, "王五", "[{\"name\":\"王五\"}]"));
		MassTextingActivity texting = open(attendees);
		ListView list = (ListView) texting.findViewById(R.id.mass_texting_list_Lv);
		Button send = (Button) texting.findViewById(R.id.mass_texting_send_button);
		// 创建者不在其中；没留号码的人算不进发送人数
		assertEquals(3, list.getAdapter().getCount());
		// Four attendees minus the status-1 one leaves three rows; one of them has no number, so
		// the button counts 2.
		assertEquals("发送(2)", send.getText().toString());

		// Finds the row by applicant name rather than by position, and clicking it deselects that
		// row, which drops the count from 2 to 1.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("李四".equals(((ApplicantInfoEntity) list.getAdapter().getItem(i)).getApplicantName())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		assertEquals("发送(1)", send.getText().toString());
		send.performClick();
		Intent sms = shadowOf(texting).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// Only the number still selected ends up in the smsto URI.
		assertEquals("smsto:13900000001", sms.getData().toString());
	}

	@Test
	public void withoutRegisteredAttendeesThereIsNothingToSend() {
		ArrayList<CAttendees> attendees = new ArrayList<CAttendees>();
		attendees.add(attendee(2, "张三", null));
		MassTextingActivity texting = open(attendees);
		// An attendee without check info yields no rows, so the bottom bar is hidden and the
		// loading view shows the all-failed prompt instead.
		assertEquals(0, ((ListView) texting.findViewById(R.id.mass_texting_list_Lv)).getAdapter().getCount());
		assertEquals(View.GONE, texting.findViewById(R.id.mass_texting_bottom_bar).getVisibility());
		// 空列表处说明为什么
		assertEquals(View.VISIBLE, texting.findViewById(R.id.loadingView).getVisibility());
		assertEquals(texting.getString(R.string.calendar_mass_texting_all_failed_prompt_text),
				((TextView) texting.findViewById(R.id.tv_loading_message)).getText().toString());
	}
}
