/*
 * Checks that the handler installed at application startup writes an uncaught exception to a file
 * under files/crash and then passes it on. The test swaps in a recording handler and runs init
 * again, so CrashHandler takes the recorder as the handler to pass on to. It then crashes a thread
 * named worker.
 */
package cn.evledex.android.calendar.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 崩溃：应用启动时装上的处理器把未捕获的异常写进 files/crash，再交给原来的处理器 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void anUncaughtExceptionIsWrittenDownAndPassedOn() throws Exception {
		// A one-element array lets the anonymous handler store the exception it receives.
		final Throwable[] passedOn = {null};
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(installed instanceof CrashHandler);
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				passedOn[0] = e;
			}
		});
		// 应用再次初始化时接上当时的处理器
		Context app = RuntimeEnvironment.getApplication();
		CrashHandler.getInstance().init(app);
		Thread worker = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("找不到活动");
			}
		}, "worker");
		worker.start();
		// join makes sure both handlers have finished before the assertions run.
		worker.join();

		assertEquals("找不到活动", passedOn[0].getMessage());
		File[] crashes = new File(app.getFilesDir(), "crash").listFiles();
		// Exactly one crash file is expected, because nothing else wrote there in this test.
		assertEquals(1, crashes.length);
		String text = new String(Files.readAllBytes(crashes[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(text.startsWith("thread: worker") && text.contains("找不到活动"));
	}
}
