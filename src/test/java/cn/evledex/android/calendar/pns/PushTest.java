/*
 * Drives the app's push handling end to end against a local server that each test starts. The
 * first two tests register accounts over HTTP, log a user in, and wait until the server reports
 * that user's push binding. They then change data on the server and check the message,
 * notification and local event that the push produces. Tapping a notification is replayed by
 * building CalMainActivity from the intent saved in its PendingIntent. The third test skips the
 * server: it broadcasts hand-built payloads to the app's receiver and waits for the receiver's
 * worker threads with settle.
 */
package cn.evledex.android.calendar.pns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.data.account.LoginUtils;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.ui.PassiveEventActivity;
import cn.evledex.android.calendar.main.ui.CalMainActivity;
import cn.evledex.android.calendar.message.ui.TestPnsActivity;
import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.participate.ui.ParticipateActivity;
import cn.evledex.android.calendar.setting.SettingHelper;
import cn.evledex.android.calendar.setting.ui.MessageSettingActivity;
import cn.evledex.android.calendar.setting.ui.SettingActivity;
import cn.evledex.android.calendar.setting.ui.SettingActivityTest;
import cn.evledex.android.calendar.statistics.StatisticsController;
import cn.evledex.android.calendar.userinfo.LoginActivity;
import cn.evledex.android.calendar.util.EventUpdateUtils;
import cn.evledex.android.calendar.util.SharedPreferencesUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.BindException;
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
import org.robolectric.shadows.ShadowDialog;

/** 推送：登录的账户绑定推送服务器，服务器的事件经推送成为一条消息和一条通知，点通知打开相应页面 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Before
	public void startServer() throws Exception {
		AppTests.server();
		// 偏好经 SharedPreferencesUtils 静态的 appContext 跨测试留存：上一个测试打开的主页面已不在前台
		SettingHelper.setHoldMainUi(false);
		// Push notifications depend on this switch, and the third test turns it off and back on,
		// so it is forced on before each test.
		SettingHelper.setMessageEnabled(true);
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/** 服务器替身（由别的类加载器载入，只能反射地问） */
	private static Object ask(String method, String arg) throws Exception {
		// Holds the running server instance. Every reflective helper here starts from it.
		Object server = System.getProperties().get("localserver.started");
		// Looks up a public method that takes one String and invokes it. The boxed result is
		// returned as is, and callers cast it to Boolean.
		return server.getClass().getMethod(method, String.class).invoke(server, arg);
	}

	/** 推送服务器停下，在同一端口上再开一个（断开的连接收尾之前端口还占着，开不上就再试），服务器之后经它推送 */
	private static void restartPushServer() throws Exception {
		Object server = System.getProperties().get("localserver.started");
		// Two private hops, server.store and then store.push, reach the push server object that
		// the HTTP server sends through.
		Field storeField = server.getClass().getDeclaredField("store");
		storeField.setAccessible(true);
		final Object store = storeField.get(server);
		final Field pushField = store.getClass().getDeclaredField("push");
		pushField.setAccessible(true);
		final Object push = pushField.get(store);
		Method stop = push.getClass().getDeclaredMethod("stop");
		stop.setAccessible(true);
		// Stopping it drops the client's connection, which is the reconnect the first test checks
		// for.
		stop.invoke(push);
		// start is static, which is why it is invoked with a null target. It returns a new push
		// object, and that object is written back into store so later server events go through it.
		final Method start = push.getClass().getDeclaredMethod("start", int.class);
		start.setAccessible(true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				try {
					// The field is replaced only while it still holds the stopped instance. A
					// repeat call after a successful start therefore only reports success and does
					// not open a second server.
					if (pushField.get(store) == push) {
						pushField.set(store, start.invoke(null, 8091));
					}
					return true;
				} catch (InvocationTargetException e) {
					// A BindException means the port is still held. Returning false makes waitFor
					// try again.
					if (e.getCause() instanceof BindException) {
						return false;
					}
					// Any other failure inside start is rethrown and fails the test.
					throw e;
				}
			}
		});
	}

	/** 后台线程的结果经主线程送达：边等边跑主线程 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		AppTests.waitFor(done);
	}

	/**
	 * Sets the text directly with no key events, which is enough for the click handlers that read
	 * these fields.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void anApplicantReachesTheLoggedInOwnerAsAMessageWhoseNotificationOpensTheApplicants() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		// The returned JSON supplies the fields used later: sid for HTTP calls, bindUid to query
		// the push binding, and userId.
		final JSONObject owner = AppTests.register("13800000021", "组织者", "secret1");
		JSONObject guest = AppTests.register("13800000022", "客人", "secret1");
		// The event runs from just after the epoch to a far-future end, so it counts as current
		// whenever the test runs.
		AppTests.post("/event/putEvent.do", new JSONObject().put("sid", owner.getString("sid")).put("event",
				new JSONObject().put("gid", "hike").put("title", "周末爬山").put("dtStart", 1).put("dtEnd", Long.MAX_VALUE / 2)));

		// 组织者在应用里登录：登录即绑定推送
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phone_edtiText, "13800000021");
		type(login, R.id.password_edtiText, "secret1");
		login.findViewById(R.id.login_button).performClick();
		// Binding happens in the background after login, so the test polls the server until it
		// sees the owner's bindUid.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return (Boolean) ask("isPushBound", owner.getString("bindUid"));
			}
		});
		// 连接断了（推送服务器重启）：客户端重连并重新绑定
		restartPushServer();
		// Passing a second time proves the client re-bound on the new push instance, not only on
		// the stopped one.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return (Boolean) ask("isPushBound", owner.getString("bindUid"));
			}
		});

		// 客人报名：服务器把“新报名”推给组织者
		AppTests.post("/event/updateInviteStatus.do", new JSONObject().put("sid", guest.getString("sid")).put("gid", "hike")
				.put("inviteStatus", 4).put("number", 1));
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The single notification shows the push was handled, and the message row is written by
		// then.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).size() == 1;
			}
		});
		// The userId comes from the account the login saved, so messages are looked up under the
		// logged-in user.
		final int userId = CalAccountSharedPrefUtils.loadAccount(app).getUserId();
		List<CMessage> messages = MsgController.getTypedMessages(app, userId);
		assertEquals(1, messages.size());
		CMessage message = messages.get(0);
		assertEquals(8, message.getType());
		assertEquals("hike", message.getGid());
		assertEquals(0, message.getRead());
		// One push for this event raises its statistics count from 0 to 1.
		assertEquals(1, StatisticsController.getCount(app, "hike"));
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		// The second format argument is empty, so the title carries only the event title.
		assertEquals(app.getString(R.string.pns_success_partition, "周末爬山", ""),
				shadowOf(notification).getContentTitle().toString());

		// 点通知：主页面按消息类型打开报名者页面，消息记为已读
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class, tap).setup().get();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ParticipateActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("hike", opened.getStringExtra("event_id"));
		// The read flag is updated off the main thread, so it is polled rather than asserted right
		// away.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MsgController.getTypedMessages(app, userId).get(0).getRead() == 1;
			}
		});

		// 退出登录即解绑
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.logout_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Unbinding is asynchronous as well, so the test waits until the server no longer
				// lists the bindUid.
				return !(Boolean) ask("isPushBound", owner.getString("bindUid"));
			}
		});
	}

	/** 组织者改了活动：受邀者收到标出改了什么的通知，手机上的这个活动按服务器更新，点通知打开它 */
	@Test
	public void anEventChangeReachesAnInviteeAndUpdatesItsCopyOfTheEvent() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		JSONObject owner = AppTests.register("13800000031", "组织者", "secret1");
		final JSONObject guest = AppTests.register("13800000032", "客人", "secret1");
		// The event starts one day ahead and lasts one hour.
		long start = System.currentTimeMillis() + 86400000L;
		JSONObject event = new JSONObject().put("gid", "trip").put("title", "周末爬山").put("location", "香山")
				.put("dtStart", start).put("dtEnd", start + 3600000L).put("inviter",
						new JSONArray().put(new JSONObject().put("userNumber", "13800000032").put("nickname", "客人")));
		AppTests.post("/event/putEvent.do", new JSONObject().put("sid", owner.getString("sid")).put("event", event));

		// 客人已登录（登录后的那一步），手机上有这个活动
		LoginUtils.onLogin(app, AppTests.account(guest).setAccount("13800000032").setBindUid(guest.getString("bindUid")));
		// The local copy is filed under the calendar of the guest's phone account and carries the
		// same gid as the server event.
		EventController.addEventWithAttendees(app, new CEvent().setGid("trip").setTitle("周末爬山").setLocation("香山")
				.setDtstart(start).setDtend(start + 3600000L).setSource(1)
				.setCalendarSid(CalendarController.getCalendar(app, "13800000032").getRowId()), null);
		// Both the binding and the local event must exist before the change is posted, or the push
		// could arrive with nothing to update.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return (Boolean) ask("isPushBound", guest.getString("bindUid"))
						&& EventController.queryEventByGid(app, "trip") != null;
			}
		});

		// event.put changes the same JSONObject that was sent before. The second request therefore
		// resends the event with a new location and sender number and an empty inviter list.
		AppTests.post("/event/putEvent.do", new JSONObject().put("sid", owner.getString("sid")).put("event",
				event.put("location", "八达岭").put("senderUserNumber", "13900000031").put("inviter", new JSONArray())));
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification and the local update can finish in either order, so the test waits for
		// both.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).size() == 1 && "八达岭".equals(EventController.queryEventByGid(app, "trip").getLocation());
			}
		});
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		// The text after the event title names each changed field.
		assertEquals("“周末爬山”修改了地点，联系电话",
				shadowOf(notification).getContentTitle().toString());
		// The guest is not logged in through the account preferences here, so its userId is taken
		// from the registration reply.
		assertEquals(1, MsgController.getTypedMessages(app, guest.getInt("userId")).size());
		// 活动页据此标出改过的地点
		assertTrue(EventUpdateUtils.isBit6("trip"));

		CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class,
				shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(PassiveEventActivity.class.getName(), opened.getComponent().getClassName());
		// The extra carries the already updated event, so the opened page shows the new location.
		assertEquals("八达岭", ((CEvent) opened.getSerializableExtra("CEvent")).getLocation());
	}

	/** 像推送客户端那样把一条推送交给应用，等它处理完 */
	private static void push(String type, String more) throws Exception {
		// The JSON is built by concatenation, so more must be empty or start with a comma. For
		// example, push("3", "") yields
		// {"msgType":0,"msg":{"type":3,"title":"周末爬山","gid":"hike","sendTime":<now>}}.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.evledex.pns.intent.MESSAGE_RECEIVED").putExtra(
				"cn.evledex.extra_message", "{\"msgType\":0,\"msg\":{\"type\":" + type + ",\"title\":\"周末爬山\",\"gid\":\"hike\",\"sendTime\":"
						+ System.currentTimeMillis() + more + "}}"));
		settle();
	}

	/** PnsReceiver 起的处理线程做完、通知发出 */
	private static void settle() throws Exception {
		// The first idle delivers the broadcast, and the receiver starts its worker thread then.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					// The test matches the receiver's worker threads by name prefix and waits
					// until none of them is alive.
					if (t.getName().startsWith("ProcessReceiveData") && t.isAlive()) {
						return false;
					}
				}
				return true;
			}
		});
		// The second idle runs whatever the finished threads posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 各类推送的规则：测试页的样例（邀请）不成消息；拒绝带上理由，同一条再来只留一行；评论只记数；删除删掉手机上的活动；主页面在前台时只存不通知 */
	@Test
	public void eachKindOfPushFollowsItsRule() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Setting only the userId files messages under user 7 without a login or push binding.
		CalAccountSharedPrefUtils.saveAccount(app, CalAccountSharedPrefUtils.loadAccount(app).setUserId(7));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Robolectric.buildActivity(TestPnsActivity.class).setup().get().findViewById(R.id.btn_send_pns_message).performClick();
		settle();
		// The test page's sample leaves the message list and the notifications empty.
		assertEquals(0, MsgController.getTypedMessages(app, 7).size());
		assertEquals(0, shadowOf(nm).size());

		push("10", ",\"msgId\":31,\"refuseReason\":\"人数已满\"");
		// The same msgId is sent twice. Both the message count and the notification count stay at
		// 1.
		push("10", ",\"msgId\":31,\"refuseReason\":\"人数已满\"");
		assertEquals(1, MsgController.getTypedMessages(app, 7).size());
		assertEquals(1, shadowOf(nm).size());
		// The refusal reason is first formatted into event_verification_failed, and that text
		// becomes the second argument of the failure title.
		assertEquals(app.getString(R.string.pns_failure_partition, "周末爬山", app.getString(R.string.event_verification_failed, "人数已满")),
				shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());

		push("3", "");
		// A type 3 push raises the event's counter in comment_count_pref from 0 to 1 and stores no
		// message.
		assertEquals(1, SharedPreferencesUtils.getPrefs("comment_count_pref").getInt("hike", 0));
		assertEquals(1, MsgController.getTypedMessages(app, 7).size());

		// 活动被删了：手机上的这个活动随之删掉
		EventController.addEventWithAttendees(app, new CEvent().setGid("hike").setTitle("周末爬山"), null);
		push("2", ",\"msgId\":32");
		assertNull(EventController.queryEventByGid(app, "hike"));
		assertEquals(app.getString(R.string.pns_notice_simple, "周末爬山"),
				shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());

		// 消息设置里关掉响铃和振动：通知不响不振；关掉消息：只存不通知
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// SettingActivity opens the message settings by intent, and that intent is replayed to
		// build MessageSettingActivity.
		setting.findViewById(R.id.setting_msg_remind).performClick();
		MessageSettingActivity settings = Robolectric.buildActivity(MessageSettingActivity.class,
				shadowOf(setting).getNextStartedActivity()).setup().get();
		SettingActivityTest.tap(settings.findViewById(R.id.message_setting_ring_switch));
		SettingActivityTest.tap(settings.findViewById(R.id.message_setting_vibrate_switch));
		// Cancelling first leaves the next notification alone at index 0.
		nm.cancelAll();
		push("11", ",\"msgId\":34,\"isCheckFlag\":1");
		// Notification.defaults is a bit mask, and 0 means no default sound, vibration or lights
		// are requested.
		assertEquals(0, shadowOf(nm).getAllNotifications().get(0).defaults);
		SettingActivityTest.tap(settings.findViewById(R.id.message_setting_message_switch));
		nm.cancelAll();
		push("11", ",\"msgId\":35,\"isCheckFlag\":1");
		assertEquals(0, shadowOf(nm).size());
		// The four stored messages are the refusal, the deletion and the two type 11 pushes, msgId
		// 34 and 35. The comment push is not among them.
		assertEquals(4, MsgController.getTypedMessages(app, 7).size());
		// Turning messages back on means that, in the last case, only the foreground main page can
		// suppress the notification.
		SettingActivityTest.tap(settings.findViewById(R.id.message_setting_message_switch));

		// 主页面在前台：只存不通知
		Robolectric.buildActivity(CalMainActivity.class).setup();
		push("11", ",\"msgId\":33,\"isCheckFlag\":1");
		assertEquals(5, MsgController.getTypedMessages(app, 7).size());
		// Zero relies on the cancel before msgId 35: nothing has been posted since, including for
		// msgId 33.
		assertEquals(0, shadowOf(nm).size());
	}
}
