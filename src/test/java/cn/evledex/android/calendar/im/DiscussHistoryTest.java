package cn.evledex.android.calendar.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import cn.evledex.android.calendar.chat.net.ImDiscussSearchResponse;
import cn.evledex.android.calendar.chat.net.ImDiscussSendMsgResponse;
import cn.evledex.android.calendar.chat.net.ImGroupInfoResponse;
import cn.evledex.android.calendar.chat.net.parsers.ImDiscussSearchParser;
import cn.evledex.android.calendar.chat.net.parsers.ImDiscussSendMsgParser;
import cn.evledex.android.calendar.chat.net.parsers.ImGroupInfoParser;
import cn.evledex.android.calendar.chat.net.type.ImDiscussType;
import cn.evledex.android.calendar.database.DatabaseManager;
import cn.evledex.android.calendar.im.db.ImDbMsgController;
import cn.evledex.android.calendar.im.utils.SmileUtils;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscussHistoryTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private LocalServer server;

	@Before
	public void startServer() throws Exception {
		server = LocalServer.start(0);
	}

	@After
	public void stop() {
		server.stop();
		DatabaseManager.getHelper(context).close();
		OpenHelperManager.setHelper(null);
	}

	private JSONObject post(String path, JSONObject body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	@Test
	public void discussionRepliesAreReadAndTheHistoryIsPagedBackOldestFirst() throws Exception {
		post("/user/sendSmsAuthCode.do", new JSONObject().put("userNumber", "13800000021").put("type", 1));
		JSONObject user = post("/user/register.do", new JSONObject().put("userNumber", "13800000021")
				.put("authCode", server.lastAuthCode("13800000021")).put("pwd", "secret1").put("nickname", "甲"))
				.getJSONObject("var");
		String sid = user.getString("sid");
		String self = user.getJSONObject("chatUser").getString("userName");
		post("/event/putEvent.do", new JSONObject().put("sid", sid).put("event", new JSONObject().put("gid", "gd")
				.put("title", "活动").put("dtStart", 1).put("dtEnd", Long.MAX_VALUE / 2)));

		// Joining makes the group once; later joins find it.
		JSONObject join = new JSONObject().put("sid", sid).put("gid", "gd");
		ImGroupInfoResponse first = new ImGroupInfoParser().parse(post("/discuss/group/join.do", join));
		ImGroupInfoResponse again = new ImGroupInfoParser().parse(post("/discuss/group/join.do", join));
		assertEquals(0, first.getCode());
		assertEquals(0, first.getGroup().getIsExists());
		assertEquals(1, again.getGroup().getIsExists());
		assertEquals(first.getGroup().getGroupId(), again.getGroup().getGroupId());

		int lastId = 0;
		for (int i = 1; i <= 25; i++) {
			ImDiscussSendMsgResponse sent = new ImDiscussSendMsgParser().parse(post("/discuss/save.do",
					new JSONObject().put("sid", sid).put("gid", "gd").put("type", "txt").put("content", "第" + i + "条")));
			assertTrue(sent.getDiscuss().getdiscussId() > lastId);
			lastId = sent.getDiscuss().getdiscussId();
		}
		ImDiscussSearchResponse found = new ImDiscussSearchParser().parse(post("/discuss/query.do", new JSONObject()
				.put("sid", sid).put("gid", "gd").put("discussId", 0).put("pageSize", 25).put("pageFlag", 0)));
		assertEquals(25, found.getDiscussList().size());
		ImDbMsgController.addDiscussMsgToDB(context, 7, self, "gd", new ArrayList<ImDiscussType>(found.getDiscussList()));

		// First page: the newest 20, oldest first, own messages as sent ones.
		ArrayList<EMMessage> page = ImDbMsgController.searchDiscussFromDB(context, 7, "gd", 0, 20);
		assertEquals(20, page.size());
		assertEquals("第6条", ((TextMessageBody) page.get(0).getBody()).getMessage());
		assertEquals("第25条", ((TextMessageBody) page.get(19).getBody()).getMessage());
		assertEquals(EMMessage.Direct.SEND, page.get(19).direct);
		assertEquals("甲", page.get(0).getStringAttribute("nickname"));

		// "Load more" passes the number of rows already shown: the 5 older ones follow.
		ArrayList<EMMessage> older = ImDbMsgController.searchDiscussFromDB(context, 7, "gd", 20, 20);
		assertEquals(5, older.size());
		assertEquals("第1条", ((TextMessageBody) older.get(0).getBody()).getMessage());
		assertNull(ImDbMsgController.searchDiscussFromDB(context, 8, "gd", 0, 20));
	}

	@Test
	public void faceNamesBecomeImagesLongestNameFirst() {
		Spannable text = SmileUtils.getSmiledText(context, "好a_chat_face_ee_12a_chat_face_ee_3a_chat_face_ee_0", 20f);
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		assertEquals(1, text.getSpanStart(spans[0]));
		assertEquals(18, text.getSpanEnd(spans[0]));
		assertEquals(34, text.getSpanEnd(spans[1]));
	}
}
