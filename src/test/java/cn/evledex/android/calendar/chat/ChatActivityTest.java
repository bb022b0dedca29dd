/*
 * Runs ChatActivity against the local server's chat relay, using DiscussActivityTest's helpers so
 * every server path gets its prefix. Each test registers a peer and then the local user, and logs
 * the local user into chat. The peer logs in separately through /im/login to get a relay session,
 * reads what the app sent with /im/fetch and writes back with /im/send. The first test sends text
 * and a camera photo and sees the reply in the open chat. The second sends with no chat screen
 * open and checks the stored unread row and the notification.
 */
package cn.evledex.android.calendar.chat;

import static cn.evledex.android.calendar.chat.DiscussActivityTest.logIn;
import static cn.evledex.android.calendar.chat.DiscussActivityTest.post;
import static cn.evledex.android.calendar.chat.DiscussActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.im.utils.ImUtils;
import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.msg.db.ChatMsg;

import com.easemob.chat.EMChatManager;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** 单聊：发出的文字和照片经聊天中转到对方，对方的回复显示在会话里，会话在消息列表里占一行；没有界面在时收到的消息存下并通知 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
		CalAccountSharedPrefUtils.saveAccount(RuntimeEnvironment.getApplication(),
				CalAccountSharedPrefUtils.createDefaultAccount(RuntimeEnvironment.getApplication()));
	}

	/** 对方那台机器从聊天中转取到的下一条消息 */
	private static JSONObject received(final String session) throws Exception {
		// Polls /im/fetch until at least one message has arrived, then returns the first. Other
		// messages fetched in the same poll are dropped, and the array exists only because the
		// anonymous Callable can reach only final locals.
		final JSONArray got = new JSONArray();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				JSONArray items = post("/im/fetch", new JSONObject().put("session", session)).getJSONArray("var");
				for (int i = 0; i < items.length(); i++) {
					got.put(items.get(i));
				}
				return got.length() > 0;
			}
		});
		return got.getJSONObject(0);
	}

	@Test
	public void aTextGoesToThePeerAndTheReplyShows() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// me registers second and so becomes the saved local account, since each logIn overwrites
		// the saved account.
		CalAccount wang = logIn("13800000041", "小王");
		final CalAccount me = logIn("13800000042", "我");
		ImUtils.imLogin(app);
		// Retries until updateCurrentUserNick succeeds, so the message sent below carries the
		// nickname 我.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return EMChatManager.getInstance().updateCurrentUserNick(me.getNickName());
			}
		});
		// 对方在另一台机器上登录聊天
		String session = post("/im/login", new JSONObject().put("user", wang.getImAccount())
				.put("password", wang.getImPassword())).getJSONObject("var").getString("session");

		Intent intent = new Intent(app, ChatActivity.class);
		ChatActivity.fillIntent(intent, 1, wang.getImAccount(), "小王", "wang.jpg");
		final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
		chat.findViewById(R.id.btn_send).performClick();
		// The input box is already empty right after the click, before the peer has received
		// anything.
		assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
		JSONObject got = received(session);
		assertEquals("你好", got.getString("text"));
		assertEquals(me.getImAccount(), got.getString("from"));
		assertEquals("我", got.getJSONObject("attributes").getString("nickname"));

		// 拍一张照片发过去：对方收到图片的地址
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The camera is started for a result with an EXTRA_OUTPUT file. The test plays the camera
		// by writing an 800 × 600 JPEG to that file and returning RESULT_OK.
		chat.findViewById(R.id.get_pic_by_camera).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		FileOutputStream photo = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		photo.close();
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		got = received(session);
		assertEquals("IMAGE", got.getString("type"));
		// remoteUrl is a path on the local server; a 200 response shows that the upload stored the
		// image.
		HttpURLConnection image = (HttpURLConnection) new URL("http://127.0.0.1:8090" + got.getString("remoteUrl"))
				.openConnection();
		assertEquals(200, image.getResponseCode());

		// The peer replies through the relay with nickname and photoUrl attributes.
		post("/im/send", new JSONObject().put("session", session).put("msgId", "w1").put("to", me.getImAccount())
				.put("chatType", "Chat").put("type", "TXT").put("time", System.currentTimeMillis()).put("text", "在")
				.put("attributes", new JSONObject().put("nickname", "小王").put("photoUrl", "wang.jpg")));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Three rows: the text, the photo and the peer's reply.
				return chat.adapter.getCount() == 3;
			}
		});
		int rows = 0;
		// Among type 200 rows, exactly one has wang's chat key, so the whole conversation shares
		// one row, titled with his nickname.
		for (CMessage m : MsgController.getMessagesWithHeader(app, me.getUserId())) {
			if (m.getType() == 200 && wang.getImAccount().equals(m.getChatKeyId())) {
				assertEquals("小王", m.getTitle());
				rows++;
			}
		}
		assertEquals(1, rows);
	}

	@Test
	public void withNoScreenOpenAMessageIsStoredAndNotifiedAndTheNoticeOpensTheChat() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CalAccount wang = logIn("13800000043", "小王");
		final CalAccount me = logIn("13800000044", "我");
		ImUtils.imLogin(app);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return EMChatManager.getInstance().updateCurrentUserNick(me.getNickName());
			}
		});
		String session = post("/im/login", new JSONObject().put("user", wang.getImAccount())
				.put("password", wang.getImPassword())).getJSONObject("var").getString("session");
		// No ChatActivity is built in this test, so nothing on screen shows the incoming message.
		post("/im/send", new JSONObject().put("session", session).put("msgId", "w2").put("to", me.getImAccount())
				.put("chatType", "Chat").put("type", "TXT").put("time", System.currentTimeMillis()).put("text", "在吗")
				.put("attributes", new JSONObject().put("nickname", "小王").put("photoUrl", "wang.jpg")));
		final ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one notification is expected for the one message.
				return notices.getAllNotifications().size() == 1;
			}
		});
		Notification notice = notices.getAllNotifications().get(0);
		assertEquals("小王 发来了一条消息哦", shadowOf(notice).getContentText().toString());
		// The content intent must name ChatActivity and carry wang's chat account as userId and
		// his name as title, which are what reopen this chat.
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(wang.getImAccount(), open.getStringExtra("userId"));
		assertEquals("小王", open.getStringExtra("title"));
		int rows = 0;
		for (CMessage m : MsgController.getMessagesWithHeader(app, me.getUserId())) {
			// new ChatMsg(m).getSecond() gives the stored message text, and read 0 means the row
			// was saved as unread.
			if (m.getType() == 200 && "在吗".equals(new ChatMsg(m).getSecond()) && m.getRead() == 0) {
				rows++;
			}
		}
		assertEquals(1, rows);
	}
}
