/*
 * Walks the main page's scan entry end to end. A user is signed up and logged in through
 * ServerApi. The scanner is opened from the popup menu, and its results are fed back into the main
 * activity with receiveResult. A scanned code opens LoginWebActivity, where confirming logs the
 * web page in. The first result, taken from the camera-less scanner, starts nothing. The second, a
 * hand-built RESULT_OK carrying the code, leads to the login page.
 */
package cn.evledex.android.calendar.scan;

import static cn.evledex.android.calendar.userinfo.ServerApi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.CalMainActivity;
import cn.evledex.android.calendar.scan.ui.LoginWebActivity;
import cn.evledex.android.calendar.userinfo.ServerApi;

import com.google.zxing.CaptureActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 广场的“扫一扫”：扫到网页版登录的二维码，确认后网页以这个账户登录 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	@Test
	public void aScannedWebLoginCodeLogsTheWebInAfterConfirming() throws Exception {
		ServerApi.signUp("13400000001", "小郑", "pw");
		ServerApi.logIn("13400000001", "pw");
		CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
		main.findViewById(R.id.title_right_text).performClick();
		// The title button shows a PopupWindow, and its content view holds the menu entries.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The scan entry is the last child of the menu.
		menu.getChildAt(menu.getChildCount() - 1).performClick();
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

		// 扫描器的替身没有相机，什么也没扫到：留在广场
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// The scanner's own result is returned unchanged because it has no camera. The main page
		// starts nothing for it.
		shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertNull(shadowOf(main).getNextStartedActivity());

		// 真的扫描器扫到网页上的二维码时交回的结果
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(ScanResultHandler.EXTRA_RESULT, "web-7f3a"));
		final LoginWebActivity web = Robolectric.buildActivity(LoginWebActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		web.findViewById(R.id.confirm).performClick();
		// The page finishes only after the server answers the confirmation, so the test polls
		// isFinishing.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return web.isFinishing();
			}
		});
		// The success toast is the last one shown, which confirms the confirmation went through.
		assertEquals(web.getString(R.string.a_scan_login_web_success), ShadowToast.getTextOfLatestToast());
	}
}
