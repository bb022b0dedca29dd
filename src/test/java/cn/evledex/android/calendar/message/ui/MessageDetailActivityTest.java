/*
 * Opens MessageDetailActivity with a message type, an event gid, a title and an optional message
 * id, and checks which combinations keep the screen open and what a type 2 message shows.
 */
package cn.evledex.android.calendar.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 推送消息详情：删除活动的消息只显示标题；其他消息缺了活动或消息标识就不打开 */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	private static MessageDetailActivity open(int type, String gid, long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
				.putExtra("eventgid", gid).putExtra("messageTitle", "活动“郊游”已取消").putExtra("messageType", type);
		// An id of 0 or less leaves the messageId extra out entirely.
		if (id > 0) {
			intent.putExtra("messageId", id);
		}
		return Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
	}

	@Test
	public void aDeletedEventShowsItsTitleOtherMessagesNeedTheirIds() {
		// Type 2 opens even with no gid and no id; it shows the push-message heading, with the
		// message title as its content.
		MessageDetailActivity deleted = open(2, null, 0);
		assertFalse(deleted.isFinishing());
		assertEquals(deleted.getString(R.string.pns_push_message), ((TextView) deleted.findViewById(R.id.main_title)).getText().toString());
		assertEquals("活动“郊游”已取消", ((TextView) deleted.findViewById(R.id.content_detail)).getText().toString());

		// For type 1 the screen finishes unless both the gid and the id are present; with both, it
		// stays open.
		assertTrue(open(1, "g1", 0).isFinishing());
		assertTrue(open(1, null, 3).isFinishing());
		assertFalse(open(1, "g1", 3).isFinishing());
	}
}
