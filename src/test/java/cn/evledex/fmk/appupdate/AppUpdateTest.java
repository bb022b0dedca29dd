package cn.evledex.fmk.appupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUpdateTest {

	private HttpServer server;
	private final byte[] apk = new byte[50000];

	@Before
	public void serveApk() throws IOException {
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, apk.length);
				OutputStream out = exchange.getResponseBody();
				out.write(apk);
				out.close();
			}
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String[] runUpdate(String url, final List<Integer> progress) throws Exception {
		final String[] result = new String[2];
		ActivityCallBack callBack = new ActivityCallBack() {
			public void onProgress(int percent) {
				progress.add(percent);
			}

			public void onFinish(String apkPath) {
				result[0] = apkPath;
			}

			public void onError(String message) {
				result[1] = message;
			}
		};
		AppUpdate update = AppUpdate.getInstance();
		update.setObserver(new DefaultUpdateObserver(RuntimeEnvironment.getApplication(), null, "cn.test",
				"新版本", android.R.drawable.stat_sys_download, "下载中", url, false, "test.appupdate", callBack));
		update.start();
		for (int i = 0; i < 500 && result[0] == null && result[1] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return result;
	}

	@Test
	public void downloadsTheApkWithProgress() throws Exception {
		List<Integer> progress = new ArrayList<Integer>();
		String[] result = runUpdate("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk", progress);
		assertNotNull(result[0]);
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(result[0])));
		assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
	}

	@Test
	public void reportsAFailedDownload() throws Exception {
		String[] result = runUpdate("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.apk",
				new ArrayList<Integer>());
		assertTrue(result[1].contains("404"));
	}
}
