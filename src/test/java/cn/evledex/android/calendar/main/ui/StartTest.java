/*
 * Starts the app from SplashActivity and checks where it leads and what the main screen does:
 * which tab fragment is visible, whether SyncService is started, and how tab clicks switch
 * fragments. The splash starts nothing until SPLASH_MILLIS of main-looper time has passed, so
 * fromSplash advances the looper by that much before following the started intent into
 * CalMainActivity. The local server runs around each test.
 */
package cn.evledex.android.calendar.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.msg.ui.MsgListFragment;
import cn.evledex.android.calendar.personal.ui.PersonalPageFragment;
import cn.evledex.android.calendar.plaza.ui.EventPlazaFragment;
import cn.evledex.android.calendar.sync.SyncService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 启动：从启动页到应用此时显示的页面，主页面三个标签的切换 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/** 从启动页走到它打开的页面 */
	private CalMainActivity fromSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Before the delay has elapsed, the splash must not have started anything.
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_MILLIS));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertTrue(splash.isFinishing());
		assertEquals(CalMainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(CalMainActivity.class, next).setup().get();
	}

	/**
	 * Returns the one visible fragment and fails if more than one is visible. Null entries in the
	 * fragment list are skipped, and null is returned when no fragment shows.
	 */
	private static Fragment shown(CalMainActivity main) {
		Fragment visible = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isVisible()) {
				assertNull("only one tab shows", visible);
				visible = f;
			}
		}
		return visible;
	}

	@Test
	public void withoutAnAccountTheSplashLeadsToThePlaza() {
		CalMainActivity main = fromSplash();
		assertTrue(shown(main) instanceof EventPlazaFragment);
		// Drains every started service and fails if any of them is SyncService, since no account
		// is logged in.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (service != null) {
			assertTrue(!SyncService.class.getName().equals(service.getComponent().getClassName()));
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
	}

	@Test
	public void loggedInTheMainScreenStartsTheSync() {
		// A sid and a token on the default account are enough for the app to treat it as logged
		// in.
		CalAccountSharedPrefUtils.saveAccount(RuntimeEnvironment.getApplication(),
				CalAccountSharedPrefUtils.loadAccount(RuntimeEnvironment.getApplication()).setSid("s1").setToken("t1"));
		fromSplash();
		boolean sync = false;
		// Drains every started service, noting whether any of them was SyncService.
		for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			sync |= SyncService.class.getName().equals(s.getComponent().getClassName());
		}
		assertTrue(sync);
	}

	@Test
	public void theThreeTabsSwitch() {
		CalMainActivity main = fromSplash();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabWidget);
		// Each click is followed by idling the main looper, so the fragment switch runs before the
		// visible fragment is checked.
		tabs.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main) instanceof MsgListFragment);
		tabs.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main) instanceof PersonalPageFragment);
		tabs.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main) instanceof EventPlazaFragment);
		// Returning to the first tab also marks its view as selected.
		assertTrue(tabs.getChildAt(0).isSelected());
	}
}
