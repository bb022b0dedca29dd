/*
 * Checks that the feedback screen ignores a whitespace-only message, clears the input after a real
 * one is sent, and keeps what was sent, so that a second, newly built activity lists exactly one
 * item.
 */
package cn.evledex.android.calendar.setting.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;

import cn.evledex.android.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationActivityTest {

	@Test
	public void sentFeedbackIsListedAndKeptButBlankIsIgnored() {
		ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class).setup().get();
		EditText input = (EditText) activity.findViewById(R.id.et_sendmessage);
		// This message is only spaces, so sending it must add nothing; otherwise the count checked
		// at the end would be 2.
		input.setText("   ");
		activity.findViewById(R.id.btn_send).performClick();
		input.setText("希望能按城市筛选");
		activity.findViewById(R.id.btn_send).performClick();
		assertEquals("", input.getText().toString());

		// This builds a separate activity instance, so the item it lists must come from what the
		// first instance stored.
		ActivityController<ConversationActivity> again = Robolectric.buildActivity(ConversationActivity.class).setup();
		ListView list = (ListView) again.get().findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
	}
}
