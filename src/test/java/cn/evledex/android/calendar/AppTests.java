package cn.evledex.android.calendar;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import cn.evledex.android.calendar.database.DatabaseManager;
import cn.evledex.android.calendar.sync.SyncService;
import cn.evledex.android.calendar.upload.UploadService;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * 经由真实 CalendarApplication 的测试共用：服务器替身开在清单 server_url 所指的 8090（推送 8091），
 * 整个测试进程只开一次；每个测试结束时等应用自己起的后台线程做完，再关数据库。
 */
public final class AppTests {

	private static Set<Thread> before = new HashSet<Thread>();

	private AppTests() {
	}

	/** 在 @Before 里调用；Robolectric 每个测试重新载入类，所以“已经开了”记在系统属性里 */
	public static void server() throws IOException {
		synchronized (System.class) {
			if (System.getProperties().get("localserver.started") == null) {
				// 服务器本身记在这里：测试可以反射地问它（如 lastAuthCode）
				System.getProperties().put("localserver.started", LocalServer.start(8090));
			}
		}
		before = Thread.getAllStackTraces().keySet();
		// 宿主在真机上做的事：绑定本应用的服务时建起服务、交出它的 binder（Robolectric 默认交 null）
		Application app = RuntimeEnvironment.getApplication();
		bind(new Intent("cn.evledex.android.calendar.action.UPLOAD_SERVICE").setPackage(app.getPackageName()),
				UploadService.class);
		bind(new Intent(app, SyncService.class), SyncService.class);
	}

	private static void bind(Intent intent, Class<? extends Service> type) {
		Application app = RuntimeEnvironment.getApplication();
		Service service = Robolectric.buildService(type, intent).create().get();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, type), service.onBind(intent));
	}

	/** 在 @After 里调用 */
	public static void finish() throws InterruptedException {
		ShadowLooper.idleMainLooper();
		// 应用的后台线程（CalendarThreadFactory 起名）做完或闲下来为止，最多 5 秒
		long deadline = System.currentTimeMillis() + 5000;
		for (boolean busy = true; busy && System.currentTimeMillis() < deadline;) {
			busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				boolean app = t.getName().startsWith("Calendar") || t.getName().startsWith("App init");
				if (app && !before.contains(t) && t.getState() != Thread.State.WAITING && t.isAlive()) {
					busy = true;
				}
			}
			Thread.sleep(20);
		}
		DatabaseManager.getHelper(RuntimeEnvironment.getApplication()).close();
		OpenHelperManager.setHelper(null);
	}
}
