/*
 * Drives the settings screen in Robolectric against the local test setup from AppTests. The tests
 * cover checking for updates, the about and licences pages, the message reminder switches, and the
 * radar switch followed by logout. Screens opened from settings are reached by taking the intent
 * the current activity started and building the next activity from it. Steps that depend on
 * background work or the server poll in 20 ms rounds until a condition holds, for at most 500
 * rounds.
 */
package cn.evledex.android.calendar.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.account.LoginUtils;
import cn.evledex.android.calendar.radar.service.ShareLocationService;
import cn.evledex.android.calendar.setting.SettingHelper;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 设置：检查更新、关于与开源许可、消息提醒开关、雷达提醒开关、退出登录 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * This is the Robolectric application, used here to read bundled assets and the login state.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * AppTests.server() runs before each test and AppTests.finish() after it, so every test starts
	 * from the same setup.
	 */
	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/**
	 * Sends a down event and then an up event 50 ms later at point (2,2) inside the view. The view
	 * therefore receives a touch gesture instead of a direct performClick call.
	 */
	public static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
	}

	/**
	 * Asserts that the intent most recently started from the given activity names the given type,
	 * then builds and sets up that type with the intent so its extras reach it. If nothing was
	 * started, next is null and this throws a NullPointerException.
	 */
	private static <T extends android.app.Activity> T open(android.app.Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void checkingForUpdatesWithTheNewestInstalledSaysThereIsNone() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_update).performClick();
		// The progress dialog is already showing when the click returns. The loop sleeps 20 ms of
		// real time and advances the main looper 20 ms on each round, for about 10 s at most,
		// until the check dismisses the dialog.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		for (int i = 0; i < 500 && progress.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertFalse(progress.isShowing());
		// No activity was started, so no update was offered, and the toast must say there is none.
		assertNull(shadowOf(setting).getNextStartedActivity());
		assertEquals(setting.getString(R.string.a_update_no_update), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsTheVersionAndTheLicences() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_about).performClick();
		AboutActivity about = open(setting, AboutActivity.class);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.versionText)).getText().toString());
		about.findViewById(R.id.licenceLink).performClick();
		LicencesActivity licences = open(about, LicencesActivity.class);
		WebView web = (WebView) licences.findViewById(R.id.webView);
		// The licences page loads a bundled asset. Scanning that asset with the \A delimiter
		// returns the whole file as one token, which is then searched.
		assertEquals("file:///android_asset/libraries.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(new java.util.Scanner(context.getAssets().open("libraries.html"), "UTF-8").useDelimiter("\\A").next()
				.contains("OrmLite"));
	}

	@Test
	public void turningMessagesOffTurnsRingVibrateAndQuietHoursOff() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_msg_remind).performClick();
		MessageSettingActivity messages = open(setting, MessageSettingActivity.class);
		// Messages and ring both start enabled. Tapping the quiet-hours switch turns it on, leaves
		// ring on, and shows its detail panel.
		assertTrue(SettingHelper.isMessageEnabled() && SettingHelper.isRingEnabled());
		tap(messages.findViewById(R.id.message_setting_dnd_switch));
		assertTrue(SettingHelper.isRingEnabled() && SettingHelper.isDndEnabled());
		assertEquals(View.VISIBLE, messages.findViewById(R.id.message_setting_dnd_detail).getVisibility());

		// Turning the message switch off must also clear ring and quiet hours, and it hides the
		// whole detail section.
		tap(messages.findViewById(R.id.message_setting_message_switch));
		assertFalse(SettingHelper.isMessageEnabled() || SettingHelper.isRingEnabled() || SettingHelper.isDndEnabled());
		assertEquals(View.GONE, messages.findViewById(R.id.message_setting_detail).getVisibility());
	}

	@Test
	public void loggedInTheRadarReminderCanBeTurnedOffAndLoggingOutEndsTheSession() throws Exception {
		// Logging in first makes the radar section visible. The sid is kept so that, after logout,
		// the server can be asked whether that session still exists.
		String sid = AppTests.logIn("setting-user", "小李").getString("sid");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.VISIBLE, setting.findViewById(R.id.radar_section).getVisibility());
		// 关掉雷达提醒：位置共享随即停止
		tap(setting.findViewById(R.id.radar_remind_switch));
		assertFalse(SettingHelper.isRadarRemind());
		// With the switch off, the label shows the second status string, and the screen has
		// stopped the location-sharing service.
		assertEquals(setting.getString(R.string.setting_message_switch_status_2),
				((TextView) setting.findViewById(R.id.radar_remind_switch_text)).getText().toString());
		assertEquals(ShareLocationService.class.getName(),
				shadowOf(setting).getNextStoppedService().getComponent().getClassName());
		// Logout asks for confirmation. Pressing the positive button and then idling the main
		// looper lets the logout finish before its effects are checked.
		setting.findViewById(R.id.logout_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(LoginUtils.isLoggedIn(context));
		assertEquals(View.GONE, setting.findViewById(R.id.logout_button).getVisibility());
		// The old sid is posted to the server until it answers with code 16, which is what the
		// final assertion requires, for up to 500 rounds 20 ms apart.
		int code = 0;
		for (int i = 0; i < 500 && code != 16; i++) {
			Thread.sleep(20);
			code = AppTests.post("/user/queryDetails.do", new JSONObject().put("sid", sid)).getInt("code");
		}
		assertEquals(16, code);
	}
}
