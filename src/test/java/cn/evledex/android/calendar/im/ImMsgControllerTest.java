/*
 * Checks how ImMsgController.updateMsgToLocal turns chat messages into conversation rows that
 * MsgController.getMessagesWithHeader lists for the account saved in preferences. Each message is
 * an EMMessage carrying nickname and photoUrl attributes. The messages are fed in one after
 * another, and the test then reads back only the ChatMsg rows. The teardown saves the default
 * account again so the next test does not start as user 7.
 */
package cn.evledex.android.calendar.im;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.msg.db.ChatMsg;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 消息列表里的会话行：一个会话一行，显示最新一条；自己发的不改对方的名字和头像，记为已读 */
@RunWith(RobolectricTestRunner.class)
public class ImMsgControllerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
		CalAccountSharedPrefUtils.saveAccount(context, CalAccountSharedPrefUtils.createDefaultAccount(context));
	}

	/**
	 * Adds a text body plus the nickname and photoUrl attributes, which the row shows as its title
	 * and picture, and returns the same message so callers can chain it.
	 */
	private static EMMessage message(EMMessage message, String text, String nickname, String photo) {
		message.addBody(new TextMessageBody(text));
		message.setAttribute("nickname", nickname);
		message.setAttribute("photoUrl", photo);
		return message;
	}

	/**
	 * Builds a received text from sender wang, named 小王, with photo wang.jpg; both received calls
	 * in the test share this sender, so they fall into one conversation.
	 */
	private static EMMessage received(String text) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom("wang");
		return message(message, text, "小王", "wang.jpg");
	}

	/**
	 * Keeps only the ChatMsg entries from the list for user 7, the id the test saves as the
	 * current account, and skips every other message kind in that list.
	 */
	private List<ChatMsg> chatRows() {
		List<ChatMsg> rows = new ArrayList<ChatMsg>();
		for (CMessage m : MsgController.getMessagesWithHeader(context, 7)) {
			if (m instanceof ChatMsg) {
				rows.add((ChatMsg) m);
			}
		}
		return rows;
	}

	@Test
	public void oneRowPerConversationShowingTheLatestMessage() {
		CalAccountSharedPrefUtils.saveAccount(context, new CalAccount().setUserId(7).setAccount("me"));
		ImMsgController.updateMsgToLocal(context, received("你好"));
		ImMsgController.updateMsgToLocal(context, received("在吗a_chat_face_ee_3"));
		List<ChatMsg> rows = chatRows();
		assertEquals(1, rows.size());
		ChatMsg row = rows.get(0);
		assertEquals(200, row.getType());
		assertEquals("wang", row.getChatKeyId());
		assertEquals("小王", row.getTitle());
		assertEquals("在吗a_chat_face_ee_3", row.getSecond());
		assertEquals("wang.jpg", row.getThird());
		assertEquals(0, row.getRead());

		// The reply is a sent message addressed to wang, so it joins the same conversation. Its
		// own nickname 我 and photo me.jpg must not replace the other side's. Afterwards the row
		// counts as read (1), where the received messages left it unread (0).
		EMMessage reply = EMMessage.createSendMessage(EMMessage.Type.TXT);
		reply.setReceipt("wang");
		ImMsgController.updateMsgToLocal(context, message(reply, "在", "我", "me.jpg"));
		rows = chatRows();
		assertEquals(1, rows.size());
		assertEquals("小王", rows.get(0).getTitle());
		assertEquals("wang.jpg", rows.get(0).getThird());
		assertEquals("在", rows.get(0).getSecond());
		assertEquals(1, rows.get(0).getRead());
	}
}
