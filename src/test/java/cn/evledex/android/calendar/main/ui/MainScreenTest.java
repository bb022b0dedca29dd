/*
 * Drives CalMainActivity under Robolectric against the local test server, which AppTests starts
 * before each test and shuts down after it. Nothing launches by itself, so each test builds
 * activities by hand and follows the intents they start through
 * shadowOf(...).getNextStartedActivity. The main looper is advanced explicitly. Where work runs on
 * other threads or on the server, the test polls with short sleeps or AppTests.waitFor, up to a
 * bound. The scenarios are a share link routed through the splash screen, the unread badge on the
 * message tab, a chat account conflict, a double back press and notification taps.
 */
package cn.evledex.android.calendar.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.data.account.LoginUtils;
import cn.evledex.android.calendar.event.ui.PassiveEventActivity;
import cn.evledex.android.calendar.im.utils.ImUtils;
import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.participate.ui.ParticipateActivity;
import cn.evledex.android.calendar.pns.NotificationInfo;
import cn.evledex.android.calendar.pns.NotificationMgrWrapper;
import cn.evledex.android.calendar.pns.PnsUtils;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import com.easemob.chat.EMChatManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 主页面：分享链接打开活动，消息标签的角标，点通知，账号在别处登录，连按两次返回退出 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	@Test
	public void aShareLinkOpensItsEventAfterTheSplash() throws Exception {
		// 别人分享出来的活动
		String sid = AppTests.logIn("share-owner", "小杨").getString("sid");
		// The event starts one day (86400000 ms) from now and lasts one hour (3600000 ms); the
		// server answers with an eventSign, which is used to build the share link.
		long start = System.currentTimeMillis() + 86400000L;
		String sign = AppTests.post("/event/putEvent.do", new JSONObject().put("sid", sid).put("event", new JSONObject()
				.put("gid", "shared-1").put("title", "湖边野餐").put("dtStart", start).put("dtEnd", start + 3600000L)))
				.getJSONObject("var").getString("eventSign");
		// Saving the default account again means the app opens the link without being logged in as
		// the account that shared it.
		CalAccountSharedPrefUtils.saveAccount(context, CalAccountSharedPrefUtils.createDefaultAccount(context));

		// The link points to the local test server on port 8090, with the sign as its first path
		// segment and detail after it.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8090/" + sign + "/detail"));
		// 在 onCreate 里就结束了：系统不再让它走到 onStart、onResume
		CalMainActivity first = Robolectric.buildActivity(CalMainActivity.class, link).create().get();
		assertTrue(first.isFinishing());
		Intent splash = shadowOf(first).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

		SplashActivity s = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
		// Runs the splash delay on the paused main looper, so the splash starts the main screen
		// and passes the link on to it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_MILLIS));
		CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class, shadowOf(s).getNextStartedActivity())
				.setup().get();
		Intent event = shadowOf(main).getNextStartedActivity();
		assertEquals(PassiveEventActivity.class.getName(), event.getComponent().getClassName());
		PassiveEventActivity passive = Robolectric.buildActivity(PassiveEventActivity.class, event).setup().get();
		TextView title = (TextView) passive.findViewById(R.id.title);
		// The title arrives from the server asynchronously, so this polls every 20 ms, up to 500
		// times (about ten seconds), letting both real time and the looper advance before the
		// final check.
		for (int i = 0; i < 500 && !"湖边野餐".equals(String.valueOf(title.getText())); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals("湖边野餐", title.getText().toString());
	}

	@Test
	public void theMessageTabCountsUnreadMessages() {
		// Gives the account a sid, a token and user id 7, so the main screen treats it as logged
		// in and counts messages for user 7.
		CalAccountSharedPrefUtils.saveAccount(context,
				CalAccountSharedPrefUtils.loadAccount(context).setSid("s1").setToken("t1").setUserId(7));
		CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
		// The badge sits in the second child of the tab widget, the message tab.
		TextView badge = (TextView) ((ViewGroup) main.findViewById(R.id.tabWidget)).getChildAt(1)
				.findViewById(R.id.tv_badge);
		assertEquals(View.GONE, badge.getVisibility());
		// Saves two messages with distinct gids for user 7, stamped with the current time, so the
		// count should come out as 2.
		for (int i = 0; i < 2; i++) {
			CMessage m = new CMessage();
			m.setGid("g" + i);
			m.setUserId(7);
			m.setSendTimestamp(System.currentTimeMillis());
			MsgController.saveMessage(context, m);
		}
		// The badge does not change until this broadcast arrives; idling the looper then delivers
		// it to the receiver.
		context.sendBroadcast(new Intent("cn.evledex.android.calendar.MESSAGE_CHANGED"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
	}

	@Test
	public void theAccountUsedElsewhereIsLoggedOutWithAWord() throws Exception {
		JSONObject var = AppTests.logIn("conflict-user", "小陈");
		String sid = var.getString("sid");
		JSONObject chat = var.getJSONObject("chatUser");
		// Logs into chat with the credentials the server returned. The wait below retries setting
		// the nickname until the call succeeds, which requires the chat login to have finished.
		ImUtils.imLogin(chat.getString("userName"), chat.getString("password"), "小陈");
		AppTests.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return EMChatManager.getInstance().updateCurrentUserNick("小陈");
			}
		});
		CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
		// 主页面开着时，同一账号在另一台设备上登录聊天
		AppTests.post("/im/login", new JSONObject().put("user", chat.getString("userName"))
				.put("password", chat.getString("password")));
		// Read once, outside the callback, so each poll compares the latest dialog's message with
		// the conflict text.
		final String word = main.getString(R.string.connect_conflict);
		AppTests.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
				return shown != null && shown.isShowing() && word.equals(String.valueOf(shadowOf(shown).getMessage()));
			}
		});
		// Once the conflict is handled, the local account is no longer logged in.
		assertFalse(LoginUtils.isLoggedIn(context));
		// 主页面不在时，应用带着 conflict 打开它，同样告诉用户
		Dialog shown = ShadowDialog.getLatestDialog();
		// The first dialog is kept in shown so the later check can tell a new dialog apart from
		// it.
		Intent intent;
		// Skips started intents until one carries the conflict extra set to true; the main screen
		// built from that intent must show a dialog of its own.
		do {
			intent = shadowOf(main.getApplication()).getNextStartedActivity();
		} while (!intent.getBooleanExtra("conflict", false));
		Robolectric.buildActivity(CalMainActivity.class, intent).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != shown && dialog.isShowing());
		int code = 0;
		// Polls the server with the old sid every 20 ms, up to 500 times, until the query returns
		// code 16, and then asserts that it did.
		for (int i = 0; i < 500 && code != 16; i++) {
			Thread.sleep(20);
			code = AppTests.post("/user/queryDetails.do", new JSONObject().put("sid", sid)).getInt("code");
		}
		assertEquals(16, code);
	}

	@Test
	public void backTwiceInQuickSuccessionLeaves() {
		CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
		// The first back press only shows the exit toast. The second, sent right after it,
		// finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		assertEquals(main.getString(R.string.a_main_exit_confirm), ShadowToast.getTextOfLatestToast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	/**
	 * Posts a notification of the given type for the message through PnsUtils. It then returns the
	 * intent saved in the content PendingIntent of the last notification, which is what a tap
	 * would deliver.
	 */
	private Intent notificationTap(NotificationManager nm, CMessage m, int type) {
		PnsUtils.postNotification(context, new NotificationInfo((int) m.getRowId(), "活动消息", "", m.getGid(),
				m.getRowId(), type, 0), false, new NotificationMgrWrapper(nm));
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		return shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
	}

	@Test
	public void aTappedNotificationOpensWhatItIsAboutAndMarksItRead() throws Exception {
		int me = AppTests.logIn("notified-user", "小何").getInt("userId");
		CMessage m = new CMessage();
		m.setGid("gid-n");
		m.setUserId(me);
		m.setSendTimestamp(System.currentTimeMillis());
		MsgController.saveMessage(context, m);
		// Before the tap there is exactly one unread message for this user.
		assertEquals(1, MsgController.countRecentMessages(context, me));
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// 新报名（类型 4）：参与者页面
		ActivityController<CalMainActivity> main = Robolectric.buildActivity(CalMainActivity.class,
				notificationTap(nm, m, 4)).setup();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ParticipateActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("gid-n", next.getStringExtra("event_id"));
		// Marking the message read happens off the main thread, so this waits up to 500 × 20 ms
		// for the count to reach 0.
		for (int i = 0; i < 500 && MsgController.countRecentMessages(context, me) > 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(0, MsgController.countRecentMessages(context, me));

		// 主页面开着时点活动更新（类型 1）：本地没有的活动按 gid 打开
		main.newIntent(notificationTap(nm, m, 1));
		// newIntent delivers the second tap to the main screen that is already running. For type 1
		// with no local event under gid-n, it starts PassiveEventActivity with the gid as an
		// extra.
		next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(PassiveEventActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("gid-n", next.getStringExtra("gid"));
	}
}
