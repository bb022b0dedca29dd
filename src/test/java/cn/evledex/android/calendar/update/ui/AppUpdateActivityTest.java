/*
 * Tests the update offer. The main screen, opened with the installed versionCode lowered below the
 * server's release, must start AppUpdateActivity. Confirming on that screen must end with an
 * install intent that shares the downloaded package through a content URI with read permission. A
 * second test builds the offer by hand as a forced update whose download fails, and checks that it
 * cannot be skipped and that confirm becomes a retry button.
 */
package cn.evledex.android.calendar.update.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.CalMainActivity;

import java.time.Duration;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 新版本：主页面打开时问服务器，有新版就弹出对话框，“现在”下载安装包并打开安装 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateActivityTest {

	/**
	 * The application context is used for package info, the content resolver, and building
	 * intents.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/**
	 * Polls in rounds of 20 ms, advancing the main looper each time, until the activity has
	 * started something. It gives up after 500 rounds and then returns null.
	 */
	private Intent nextStarted(android.app.Activity a) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < 500 && next == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			next = shadowOf(a).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void anOlderInstallGetsTheNewReleaseAndInstallsIt() throws Exception {
		// 装着的比服务器上最新的（versionCode 1）旧
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 0;
		// The installed versionCode of 0 was set on the shadow package info before the main screen
		// is built, so the version check sees an older install.
		CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
		Intent offer = nextStarted(main);
		assertEquals(AppUpdateActivity.class.getName(), offer.getComponent().getClassName());

		AppUpdateActivity dialog = Robolectric.buildActivity(AppUpdateActivity.class, offer).setup().get();
		assertTrue(((TextView) dialog.findViewById(R.id.title)).getText().toString().endsWith("1.0"));
		dialog.findViewById(R.id.button_confirm).performClick();
		assertTrue(dialog.isFinishing());
		Intent install = null;
		// The install intent is looked for on the application rather than on the update screen,
		// because that screen has already finished.
		for (int i = 0; i < 500 && install == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// 安装界面在另一个应用里：安装包经内容地址交出，并许它读取
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The bytes read through the content URI must equal the release file that LocalServer
		// carries as a resource.
		assertArrayEquals(LocalServer.class.getResourceAsStream("releases/calendar-1.0.apk").readAllBytes(),
				context.getContentResolver().openInputStream(install.getData()).readAllBytes());
	}

	@Test
	public void aForcedUpdateCannotBeSkippedAndAFailedDownloadCanBeRetried() throws Exception {
		// With responseFP set to 1, the screen hides cancel, and the back press below must not
		// finish it. The URL is one whose download the test expects to fail.
		Bundle offer = new Bundle();
		offer.putInt("responseFP", 1);
		offer.putString("responseLastVersion", "2.0");
		offer.putString("responseUrl", "http://127.0.0.1:8090/WebService/app/download/calendar-2.0.apk");
		Intent intent = new Intent(context, AppUpdateActivity.class).putExtras(offer);
		AppUpdateActivity dialog = Robolectric.buildActivity(AppUpdateActivity.class, intent).setup().get();
		assertEquals(View.GONE, dialog.findViewById(R.id.button_cancel).getVisibility());
		dialog.onBackPressed();
		Button confirm = (Button) dialog.findViewById(R.id.button_confirm);
		confirm.performClick();
		// Confirm is disabled while the download runs. The loop waits until it is enabled again,
		// and its label must then be the retry text.
		assertFalse(confirm.isEnabled());
		for (int i = 0; i < 500 && !confirm.isEnabled(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(dialog.getString(R.string.a_update_retry), confirm.getText().toString());
		assertFalse(dialog.isFinishing());
	}
}
