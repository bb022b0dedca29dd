/*
 * Runs DiscussActivity, the discussion group of an event, against the local server. Static helpers
 * register users, create the event and post messages on the server, and ChatActivityTest reuses
 * post, logIn and waitFor. The static gid links them: twoMembers sets it, and say, saveHistory and
 * open all act on the latest value, so twoMembers must run first. Each test passes its own tag, so
 * phone numbers and event ids stay distinct on a server that lives across tests.
 */
package cn.evledex.android.calendar.chat;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.chat.net.parsers.ImDiscussSearchParser;
import cn.evledex.android.calendar.chat.net.type.ImDiscussType;
import cn.evledex.android.calendar.im.db.ImDbMsgController;
import cn.evledex.android.calendar.im.utils.ImUtils;
import cn.evledex.android.calendar.im.utils.SmileUtils;
import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.msg.db.ChatMsg;
import cn.evledex.android.calendar.vote.ui.VoteDetailActivity;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** 活动讨论组：进入即加入，最新一页与加载更早的记录，发出的文字和照片经服务器保存，别人说的话和发起的投票经聊天中转显示；离开时的退出规则 */
@RunWith(RobolectricTestRunner.class)
public class DiscussActivityTest {

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/**
	 * Each app API path on the server sits under this prefix, and callers give the rest, such as
	 * /discuss/save.do.
	 */
	public static JSONObject post(String path, JSONObject body) throws Exception {
		return AppTests.post("/jpdy/jpdymobile/cal" + path, body);
	}

	/** 在服务器替身上注册一个用户，作为本机已登录的账户存下 */
	public static CalAccount logIn(String phone, String nick) throws Exception {
		// Registers with an SMS code and a fixed password, and returns the reply's var.
		JSONObject user = AppTests.register(phone, nick, "secret1");
		// The chat credentials come from the chatUser object of the reply, and the phone becomes
		// the account name.
		CalAccount account = AppTests.account(user)
				.setAccount(phone).setImAccount(user.getJSONObject("chatUser").getString("userName"))
				.setImPassword(user.getJSONObject("chatUser").getString("password"));
		// Saving makes this user the local logged-in account; the last logIn call wins.
		CalAccountSharedPrefUtils.saveAccount(RuntimeEnvironment.getApplication(), account);
		return account;
	}

	public static void waitFor(Callable<Boolean> done) throws Exception {
		AppTests.waitFor(done);
	}

	/** 服务器替身一个进程只开一次：每个测试用自己的活动和手机号 */
	private static String gid;

	/** 乙建了活动 gid 并进了讨论组，说过 n 句；甲参加了活动，是本机登录的账户，已登录聊天 */
	static CalAccount[] twoMembers(String tag, int n) throws Exception {
		return twoMembers(tag, n, true);
	}

	static CalAccount[] twoMembers(String tag, int n, boolean groupMade) throws Exception {
		gid = "gd" + tag;
		// With tag "1", 乙 gets 13800001032 and 甲 gets 13800001031; a one-character tag gives
		// eleven digits.
		CalAccount b = logIn("1380000" + tag + "032", "乙");
		// The event runs from 1 ms after the epoch to Long.MAX_VALUE / 2, so its span covers the
		// moment the test runs.
		post("/event/putEvent.do", new JSONObject().put("sid", b.getSid()).put("event", new JSONObject().put("gid", gid)
				.put("title", "活动").put("dtStart", 1).put("dtEnd", Long.MAX_VALUE / 2)));
		// When groupMade is false, 乙 never joins the group.
		if (groupMade) {
			post("/discuss/group/join.do", new JSONObject().put("sid", b.getSid()).put("gid", gid));
		}
		for (int i = 1; i <= n; i++) {
			// Messages are numbered 第1条 to 第n条 in order, which the paging test relies on.
			say(b, "第" + i + "条");
		}
		// 甲 logs in last, so 甲 is the saved local account, and the chat login below is for 甲.
		CalAccount me = logIn("1380000" + tag + "031", "甲");
		post("/event/updateInviteStatus.do", new JSONObject().put("sid", me.getSid()).put("gid", gid).put("inviteStatus", 2));
		ImUtils.imLogin(RuntimeEnvironment.getApplication());
		return new CalAccount[] {me, b};
	}

	/**
	 * Saves a text message straight to the server under the current gid.
	 */
	static void say(CalAccount who, String text) throws Exception {
		post("/discuss/save.do", new JSONObject().put("sid", who.getSid()).put("gid", gid).put("type", "txt").put("content", text));
	}

	/** 本机已存的讨论记录：服务器的历史，经应用自己的解析和入库 */
	private static void saveHistory(CalAccount me) throws Exception {
		// Fetches up to 30 messages from discussId 0, parses them with the app's own parser and
		// stores them for 甲, so the activity opens with local history.
		ImDbMsgController.addDiscussMsgToDB(RuntimeEnvironment.getApplication(), me.getUserId(), me.getImAccount(), gid,
				new ArrayList<ImDiscussType>(new ImDiscussSearchParser().parse(post("/discuss/query.do", new JSONObject()
				.put("sid", me.getSid()).put("gid", gid).put("discussId", 0).put("pageSize", 30))).getDiscussList()));
	}

	private static DiscussActivity open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussActivity.class);
		// putEventExtras puts the current gid and the title 活动 into the intent.
		DiscussActivity.putEventExtras(intent, gid, "活动");
		return Robolectric.buildActivity(DiscussActivity.class, intent).setup().get();
	}

	private static String text(EMMessage message) {
		// Works only for text messages; an image body would fail the cast.
		return ((TextMessageBody) message.getBody()).getMessage();
	}

	@Test
	public void theNewestTwentyShowAndLoadMoreBringsTheOlderOnes() throws Exception {
		// 24 messages are more than one page.
		CalAccount me = twoMembers("1", 24)[0];
		saveHistory(me);
		final DiscussActivity discuss = open();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The newest page holds 20 messages, numbers 5 to 24, since 24 − 20 + 1 = 5.
				return discuss.messages.size() == 20;
			}
		});
		assertEquals("第5条", text(discuss.messages.get(0)));
		assertEquals("第24条", text(discuss.messages.get(19)));
		assertEquals("乙", discuss.messages.get(0).getStringAttribute("nickname"));

		ListView list = (ListView) discuss.findViewById(R.id.lv_discussion);
		// The last header view is the load-more control; clicking it adds the 4 older messages at
		// the front.
		list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return discuss.messages.size() == 24;
			}
		});
		assertEquals("第1条", text(discuss.messages.get(0)));
		assertEquals("第24条", text(discuss.messages.get(23)));
	}

	@Test
	public void aJoinedMemberSendsAndReceivesThroughTheServer() throws Exception {
		CalAccount[] members = twoMembers("2", 0);
		final CalAccount me = members[0];
		final DiscussActivity discuss = open();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return discuss.groupId != null && discuss.groupId.length() > 0;
			}
		});
		// 六条连着发：每条都到服务器，都不再转圈
		for (int i = 1; i <= 6; i++) {
			((EditText) discuss.findViewById(R.id.et_sendmessage)).setText("我来了" + i);
			discuss.findViewById(R.id.btn_send).performClick();
			// 200 ms of main-looper time after each click lets that send's callbacks run before
			// the next send.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertEquals("", ((EditText) discuss.findViewById(R.id.et_sendmessage)).getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				for (EMMessage sent : discuss.messages) {
					// Done only when all six are present and every one has status SUCCESS.
					if (sent.status != EMMessage.Status.SUCCESS) {
						return false;
					}
				}
				return discuss.messages.size() == 6;
			}
		});
		JSONArray saved = post("/discuss/query.do", new JSONObject().put("sid", me.getSid()).put("gid", gid)
				.put("discussId", 0).put("pageSize", 10)).getJSONArray("var");
		assertEquals(6, saved.length());
		String said = saved.toString();
		for (int i = 1; i <= 6; i++) {
			assertTrue(said.contains("\"我来了" + i + "\""));
		}
		// The server records the sender under 甲's chat account.
		assertEquals(me.getImAccount(), saved.getJSONObject(0).getString("chatName"));

		say(members[1], "欢迎");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return discuss.messages.size() == 7;
			}
		});
		assertEquals("欢迎", text(discuss.messages.get(6)));
		// The message came from 乙 through the relay, so its direction is RECEIVE.
		assertEquals(EMMessage.Direct.RECEIVE, discuss.messages.get(6).direct);
		// 消息列表里讨论组的一行带着活动名，虽然这个活动不在本地活动表里
		List<String> rows = new ArrayList<String>();
		for (CMessage row : MsgController.getMessagesWithHeader(discuss, me.getUserId())) {
			// Each type 202 row is collected as title：last text, and exactly one such row is
			// expected.
			if (row.getType() == 202) {
				rows.add(row.getTitle() + "：" + new ChatMsg(row).getSecond());
			}
		}
		assertEquals("[活动：欢迎]", rows.toString());

		// 乙发起投票：讨论组里多一条投票消息，点开是这个投票
		int voteId = post("/vote/createVote.do", new JSONObject().put("sid", members[1].getSid()).put("gid", gid)
				.put("title", "去哪儿").put("mode", 0).put("voteItem", new JSONArray()
				.put(new JSONObject().put("itemDesc", "山")).put(new JSONObject().put("itemDesc", "海"))))
				.getJSONObject("var").getInt("voteId");
		// The vote has mode 0 and two items, 山 and 海; the voteId from the reply is what the detail
		// screen must receive.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return discuss.messages.size() == 8;
			}
		});
		ListView list = (ListView) discuss.findViewById(R.id.lv_discussion);
		// The eighth message sits at headerCount + 7, because list positions count header views
		// first.
		View vote = list.getAdapter().getView(list.getHeaderViewsCount() + 7, null, list);
		TextView content = (TextView) vote.findViewById(R.id.tv_chatcontent);
		assertEquals("发起了投票：去哪儿", content.getText().toString());
		content.performClick();
		Intent detail = shadowOf(discuss).getNextStartedActivity();
		assertEquals(VoteDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the event gid as eventgid and the vote id as voteid.
		assertEquals(gid, detail.getStringExtra("eventgid"));
		assertEquals(voteId, detail.getIntExtra("voteid", 0));
	}

	@Test
	public void aPhotoFromTheCameraIsUploadedAndSaid() throws Exception {
		CalAccount[] members = twoMembers("3", 0);
		final CalAccount me = members[0];
		final DiscussActivity discuss = open();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return discuss.groupId != null && discuss.groupId.length() > 0;
			}
		});
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		discuss.findViewById(R.id.get_pic_by_camera).performClick();
		// 相机把照片写到要它写的地方
		Intent camera = shadowOf(discuss).getNextStartedActivityForResult().intent;
		// Pausing before the camera result and resuming after it mirrors the activity going to the
		// background while the camera runs.
		getInstrumentation().callActivityOnPause(discuss);
		FileOutputStream photo = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A 2000 × 1500 JPEG is written to the file the activity named.
		Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		photo.close();
		shadowOf(discuss).receiveResult(camera, Activity.RESULT_OK, null);
		getInstrumentation().callActivityOnResume(discuss);
		final JSONArray said = new JSONArray();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Polls the newest saved message (pageSize 1) until one exists.
				JSONArray last = post("/discuss/query.do", new JSONObject().put("sid", me.getSid()).put("gid", gid)
						.put("discussId", 0).put("pageSize", 1)).getJSONArray("var");
				if (last.length() > 0) {
					said.put(last.get(0));
				}
				return said.length() > 0;
			}
		});
		assertEquals("img", said.getJSONObject(0).getString("type"));
		// The content of an img message is itself a JSON string that holds photoUrl.
		JSONObject picture = new JSONObject(said.getJSONObject(0).getString("content"));
		// 别人按图片名取得到上传的图片
		HttpURLConnection image = (HttpURLConnection) new URL(CalendarHttpApiV1.getImageUrl(picture.getString("photoUrl")))
				.openConnection();
		// getImageUrl turns the stored photo name into a full URL. A 200 response with a positive
		// length means the uploaded file is served.
		assertEquals(200, image.getResponseCode());
		assertTrue(image.getContentLength() > 0);
		// 从相机回来，讨论组里别人说的话照样到
		say(members[1], "拍得好");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the last message is the text 拍得好, which shows that receiving works
				// again after the pause and resume.
				EMMessage last = discuss.messages.get(discuss.messages.size() - 1);
				return last.getBody() instanceof TextMessageBody && "拍得好".equals(text(last));
			}
		});
	}

	@Test
	public void leavingANewGroupSilentlyQuitsItButAfterSpeakingItAsksFirst() throws Exception {
		// 讨论组还没人进过：甲进来时才建
		CalAccount me = twoMembers("4", 1, false)[0];
		// The group's one saved message is stored locally, so this visit opens with 1 message.
		saveHistory(me);
		final DiscussActivity quiet = open();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return quiet.messages.size() == 1 && quiet.groupId != null && quiet.groupId.length() > 0;
			}
		});
		// 甲 said nothing here, so back finishes at once with no dialog.
		quiet.findViewById(R.id.back_btn).performClick();
		assertTrue(quiet.isFinishing());
		// 离开了讨论组，它在本机的记录也清掉
		assertEquals(null, ImDbMsgController.searchDiscussFromDB(quiet, me.getUserId(), gid, 0, 20));

		// 说过话再返回先问要不要接收新消息：不接收就离开讨论组，清掉本机记录
		DiscussActivity spoke = spokeAndAsked("5");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work posted by the dialog choice before the checks.
		ShadowLooper.idleMainLooper();
		assertTrue(spoke.isFinishing());
		assertEquals(null, ImDbMsgController.searchDiscussFromDB(spoke, spoke.account.getUserId(), gid, 0, 20));
		// 接收：留在讨论组，说过的话还在
		spoke = spokeAndAsked("6");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(spoke.isFinishing());
		// The one remaining record is 先走了, the message sent before leaving.
		assertEquals(1, ImDbMsgController.searchDiscussFromDB(spoke, spoke.account.getUserId(), gid, 0, 20).size());
	}

	private static DiscussActivity spokeAndAsked(String tag) throws Exception {
		// A new tag gives a new gid and new accounts, so nothing carries over from the earlier
		// visit.
		twoMembers(tag, 0, false);
		final DiscussActivity spoke = open();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return spoke.groupId != null && spoke.groupId.length() > 0;
			}
		});
		((EditText) spoke.findViewById(R.id.et_sendmessage)).setText("先走了");
		spoke.findViewById(R.id.btn_send).performClick();
		// Back right after sending: 甲 has spoken, so a dialog appears and the activity does not
		// finish.
		spoke.findViewById(R.id.back_btn).performClick();
		assertFalse(spoke.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return spoke;
	}

	@Test
	public void faceNamesBecomeImagesLongestNameFirst() {
		// The text is 好 followed by a_chat_face_ee_12 (17 chars, positions 1 to 18),
		// a_chat_face_ee_3 (16 chars, 18 to 34) and a_chat_face_ee_0.
		Spannable text = SmileUtils.getSmiledText(RuntimeEnvironment.getApplication(),
				"好a_chat_face_ee_12a_chat_face_ee_3a_chat_face_ee_0", 20f);
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		// Two spans only: the 17-char name is matched whole rather than as a_chat_face_ee_1
		// followed by 2, and a_chat_face_ee_0 gets no image.
		assertEquals(2, spans.length);
		assertEquals(1, text.getSpanStart(spans[0]));
		assertEquals(18, text.getSpanEnd(spans[0]));
		assertEquals(34, text.getSpanEnd(spans[1]));
	}
}
