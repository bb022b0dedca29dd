/*
 * Runs the message tab of CalMainActivity against the local server and a chat login, and checks
 * the rows the list builds for each kind of message, found by type through row. Messages reach the
 * device through posts to server endpoints. Rows fill in asynchronously, so every check waits with
 * waitFor. The history-read flag is static, so after each test it is reset and the default account
 * saved back, and the next account starts fresh. Rows are clicked by building their views from the
 * adapter and calling performClick on them.
 */
package cn.evledex.android.calendar.msg.ui;

import static cn.evledex.android.calendar.chat.DiscussActivityTest.logIn;
import static cn.evledex.android.calendar.chat.DiscussActivityTest.post;
import static cn.evledex.android.calendar.chat.DiscussActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.chat.ChatActivity;
import cn.evledex.android.calendar.chat.DiscussActivity;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.event.db.EventDBManager;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.im.db.ImDbMsgController;
import cn.evledex.android.calendar.im.utils.ImPreferenceUtils;
import cn.evledex.android.calendar.im.utils.ImUtils;
import cn.evledex.android.calendar.main.ui.CalMainActivity;
import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.upload.UploadService;
import cn.evledex.android.calendar.participate.ui.ParticipateActivity;
import cn.evledex.android.calendar.msg.db.CMessage;

import com.easemob.chat.EMChatManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** 消息标签：收到的单聊和讨论组消息各占一行、标签上记未读数、点行进入会话、长按可删；活动通知、上传中的照片各有一行（草稿行见 MsgDraftRowTest） */
@RunWith(RobolectricTestRunner.class)
public class MsgListFragmentTest {

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
		// 偏好缓存是静态的：下一个测试的账户还没取过消息历史
		MsgController.setHistoryRead(false);
		CalAccountSharedPrefUtils.saveAccount(RuntimeEnvironment.getApplication(),
				CalAccountSharedPrefUtils.createDefaultAccount(RuntimeEnvironment.getApplication()));
	}

	/**
	 * Returns the position of the first item whose type matches, or -1 if none matches or the list
	 * is empty; MsgDraftRowTest uses it too.
	 */
	static int row(ListView list, int type) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((CMessage) list.getAdapter().getItem(i)).getType() == type) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void incomingChatsBecomeUnreadRowsThatOpenTheirConversation() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// wang is the sender and me is the account whose list is checked.
		CalAccount wang = logIn("13800000051", "小王");
		final CalAccount me = logIn("13800000052", "我");
		// The event runs from time 1 to Long.MAX_VALUE / 2, so it covers whatever moment the test
		// runs.
		post("/event/putEvent.do", new JSONObject().put("sid", me.getSid()).put("event", new JSONObject().put("gid", "gm")
				.put("title", "聚会").put("dtStart", 1).put("dtEnd", Long.MAX_VALUE / 2)));
		// Joining the event's discussion returns the group id that later group messages are sent
		// to.
		String groupId = post("/discuss/group/join.do", new JSONObject().put("sid", me.getSid()).put("gid", "gm"))
				.getJSONObject("var").getString("groupId");
		// 在活动页上选了接收这个讨论组的消息
		ImPreferenceUtils.saveReceivedDiscussInfo(app, "gm", groupId, "聚会");
		post("/event/updateInviteStatus.do", new JSONObject().put("sid", wang.getSid()).put("gid", "gm").put("inviteStatus", 2));
		ImUtils.imLogin(app);
		// Retries setting the nickname until it succeeds, which requires the chat login started
		// just above to have finished.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return EMChatManager.getInstance().updateCurrentUserNick(me.getNickName());
			}
		});
		final CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabWidget);
		tabs.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		final ListView list = (ListView) main.findViewById(2131296687);
		// The first message is a discussion post from wang. The wait below lets its row of type
		// 202 appear before the chat message is sent.
		post("/discuss/save.do", new JSONObject().put("sid", wang.getSid()).put("gid", "gm").put("type", "txt").put("content", "大家好"));
		// 一条一条地来（Robolectric 给同一个接收者连着投两个有序广播时会出错）
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && row(list, 202) >= 0;
			}
		});
		// Logs wang into chat on the server to get a session, then sends a one-to-one text to me,
		// carrying the nickname and photo attributes that the row shows.
		String session = post("/im/login", new JSONObject().put("user", wang.getImAccount())
				.put("password", wang.getImPassword())).getJSONObject("var").getString("session");
		post("/im/send", new JSONObject().put("session", session).put("msgId", "w1").put("to", me.getImAccount())
				.put("chatType", "Chat").put("type", "TXT").put("time", System.currentTimeMillis()).put("text", "在吗")
				.put("attributes", new JSONObject().put("nickname", "小王").put("photoUrl", "wang.jpg")));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row(list, 200) >= 0;
			}
		});
		TextView badge = (TextView) tabs.getChildAt(1).findViewById(R.id.tv_badge);
		// Two unread messages, the discussion post and the chat, give a badge of 2.
		assertEquals("2", badge.getText().toString());
		// 讨论组的消息也存进了本机的讨论记录
		assertEquals(1, ImDbMsgController.searchDiscussFromDB(app, me.getUserId(), "gm", 0, 20).size());

		// Clicking the chat row opens ChatActivity for wang's chat account, titled with his
		// nickname; the discussion row then opens DiscussActivity for event gm.
		list.getAdapter().getView(row(list, 200), null, list).performClick();
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(wang.getImAccount(), chat.getStringExtra("userId"));
		assertEquals("小王", chat.getStringExtra("title"));
		list.getAdapter().getView(row(list, 202), null, list).performClick();
		Intent discuss = shadowOf(main).getNextStartedActivity();
		assertEquals(DiscussActivity.class.getName(), discuss.getComponent().getClassName());
		assertEquals("gm", discuss.getStringExtra("eventid"));
		// Opening both conversations marks them read, so this waits until the badge is no longer
		// visible.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) ((ViewGroup) main.findViewById(R.id.tabWidget)).getChildAt(1).findViewById(R.id.tv_badge))
						.getVisibility() != android.view.View.VISIBLE;
			}
		});

		// 长按会话行可删掉它
		list.getAdapter().getView(row(list, 200), null, list).performLongClick();
		// Picks the first item in the long-press dialog, which must remove the row from the
		// adapter and from the stored messages.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(-1, row(list, 200));
		// Checks the stored list as well as the adapter.
		for (CMessage m : MsgController.getMessagesWithHeader(app, me.getUserId())) {
			assertTrue(m.getType() != 200);
		}

		// 讨论组的聊天群里来了一条群聊消息：这一行和聊天页都叫讨论组的名字
		post("/im/send", new JSONObject().put("session", session).put("msgId", "w2").put("to", groupId)
				.put("chatType", "GroupChat").put("type", "TXT").put("time", System.currentTimeMillis()).put("text", "到了"));
		// A group chat sent to the discussion's group id produces a row of type 201.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row(list, 201) >= 0;
			}
		});
		// The discussion row still reads 聚会, and the type 201 row opens ChatActivity with the
		// group id as userId and the same title.
		assertEquals("聚会", ((CMessage) list.getAdapter().getItem(row(list, 202))).getTitle());
		list.getAdapter().getView(row(list, 201), null, list).performClick();
		chat = shadowOf(main).getNextStartedActivity();
		assertEquals(groupId, chat.getStringExtra("userId"));
		assertEquals("聚会", chat.getStringExtra("title"));
	}

	@Test
	public void theEventRowOpensTheSyncedEventMessages() throws Exception {
		CalAccount li = logIn("13800000053", "小李");
		final CalAccount me = logIn("13800000054", "我");
		post("/event/putEvent.do", new JSONObject().put("sid", me.getSid()).put("event", new JSONObject().put("gid", "ge")
				.put("title", "郊游").put("dtStart", 1).put("dtEnd", Long.MAX_VALUE / 2)));
		// After li changes the invite status for ge to 4, me's synced messages should hold exactly
		// one typed message.
		post("/event/updateInviteStatus.do", new JSONObject().put("sid", li.getSid()).put("gid", "ge").put("inviteStatus", 4));
		final CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tabWidget)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) main.findViewById(2131296687);
		// Waits until the sync has stored that single typed message for me.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MsgController.getTypedMessages(main, me.getUserId()).size() == 1;
			}
		});
		// The type 300 row must open MsgEventListActivity, whose list then holds that message with
		// gid ge and type 8.
		list.getAdapter().getView(row(list, 300), null, list).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MsgEventListActivity.class.getName(), next.getComponent().getClassName());
		MsgEventListActivity events = Robolectric.buildActivity(MsgEventListActivity.class, next).setup().get();
		final ListView eventList = (ListView) events.findViewById(R.id.activity_header_list_lv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return eventList.getAdapter().getCount() == 1;
			}
		});
		CMessage apply = (CMessage) eventList.getAdapter().getItem(0);
		assertEquals("ge", apply.getGid());
		assertEquals(8, apply.getType());
		// 报名消息点开报名管理
		eventList.getAdapter().getView(0, null, eventList).performClick();
		assertEquals(ParticipateActivity.class.getName(), shadowOf(events).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUploadRowFollowsThePhotosUntilTheyAreUp() throws Exception {
		CalAccount me = logIn("13800000056", "我");
		Application app = RuntimeEnvironment.getApplication();
		post("/event/putEvent.do", new JSONObject().put("sid", me.getSid()).put("event", new JSONObject().put("gid", "gu")
				.put("title", "摄影").put("dtStart", 1).put("dtEnd", Long.MAX_VALUE / 2)));
		// The event is also saved locally, under the same gid as on the server.
		CEvent event = new CEvent().setTitle("摄影").setGid("gu");
		EventDBManager.saveEvent(app, event, null);
		ArrayList<String> files = new ArrayList<String>();
		// Writes two 400×300 JPEG files into the cache directory as the photos to upload.
		for (int i = 0; i < 2; i++) {
			File file = new File(app.getCacheDir(), "p" + i + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			files.add(file.getAbsolutePath());
		}
		final CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tabWidget)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) main.findViewById(2131296687);
		final MsgListAdapter adapter = (MsgListAdapter) list.getAdapter();
		// The adapter's uploadService field is set asynchronously, so the test waits for it and
		// then calls onStartCommand on it directly with the files and CEvent extras.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapter.uploadService != null;
			}
		});
		// 编辑页提交后这样交给上传服务
		adapter.uploadService.onStartCommand(new Intent(app, UploadService.class).putExtra("files", files).putExtra("CEvent", event), 0, 1);
		// 上传中有一行，传完了这一行就去掉
		final List<String> shown = new ArrayList<String>();
		// Each poll builds the view of the type 100 row while that row exists and records its gid.
		// The wait ends once the row has been seen at least once and is gone.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				int upload = row(list, 100);
				if (upload >= 0) {
					list.getAdapter().getView(upload, null, list);
					shown.add(((CMessage) list.getAdapter().getItem(upload)).getGid());
				}
				return !shown.isEmpty() && row(list, 100) < 0;
			}
		});
		// The first recorded upload row belongs to event gu.
		assertEquals("gu", shown.get(0));
	}
}
