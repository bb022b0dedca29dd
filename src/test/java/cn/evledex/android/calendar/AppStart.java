/*
 * Drives the app screen by screen in Robolectric, building each next screen from the intent the
 * current one started.
 */
package cn.evledex.android.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import cn.evledex.android.calendar.main.ui.CalMainActivity;
import cn.evledex.android.calendar.main.ui.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * 应用的启动（不是测试）：在宿主 Robolectric 里从启动页运行本应用。
 * 先在本机起服务器替身（8090，推送 8091，即清单里 server_url、push_port 所指），宿主创建
 * CalendarApplication、启动 SplashActivity，然后跟着应用自己启动的页面走，直到主页面显示；
 * 每过一页把屏幕画成 PNG 存到 target/screens/。
 *
 *     mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		LocalServer server = LocalServer.start(8090);
		try {
			// setup runs the activity through create, start and resume, so its layout exists
			// before the first screenshot.
			Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
			for (int n = 1;; n++) {
				shot(screen, n);
				if (screen instanceof CalMainActivity) {
					break;
				}
				Intent next = null;
				// Advances the main looper 100 ms at a time, up to 100 steps or 10 seconds of
				// looper time, so delayed launches are reached.
				for (int i = 0; i < 100 && next == null; i++) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					next = shadowOf(screen).getNextStartedActivity();
				}
				if (next == null) {
					throw new IllegalStateException(screen.getClass().getSimpleName() + " started no screen");
				}
				// The next activity is built with the started intent so its extras reach it as in
				// a real launch.
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(type, next).setup().get();
			}
		} finally {
			server.stop();
		}
	}

	/** 在原生图形模式下把整个窗口画下来 */
	private static void shot(Activity screen, int n) throws Exception {
		// Runs pending main-thread work for 500 ms so layout and posted updates land before
		// drawing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Example: the first screen is saved as "01-SplashActivity.png"; the two-digit number
		// keeps the files in visit order.
		File file = new File("target/screens", String.format("%02d-%s.png", n, screen.getClass().getSimpleName()));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("screen: " + file);
	}
}
