/*
 * Test support for suites that run the real application against a local server on port 8090.
 * server() is called from each @Before: it starts the server once per JVM, takes a snapshot of the
 * live threads and connects real service binders to the shadow application. post, session,
 * register and authCode talk to that server, and account and logIn turn its login reply into a
 * local account. waitFor polls a condition while running the main looper. finish(), called from
 * each @After, waits for the app's worker threads, resets the account and deletes the database so
 * the next test starts empty.
 */
package cn.evledex.android.calendar;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.data.account.LoginUtils;
import cn.evledex.android.calendar.database.DatabaseHelper;
import cn.evledex.android.calendar.database.DatabaseManager;
import cn.evledex.android.calendar.sync.SyncService;
import cn.evledex.android.calendar.upload.UploadService;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import localserver.LocalServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * 经由真实 CalendarApplication 的测试共用：服务器替身开在清单 server_url 所指的 8090（推送 8091），
 * 整个测试进程只开一次；每个测试结束时等应用自己起的后台线程做完，再关数据库。
 */
public final class AppTests {

	/**
	 * Threads that were alive when server() last ran. finish() skips these, so only threads
	 * started during the current test count as busy. Each server() call replaces the whole set.
	 */
	private static Set<Thread> before = new HashSet<Thread>();

	private AppTests() {
	}

	/** 在 @Before 里调用；每个 JVM 只开一次，“已经开了”记在系统属性里（与类由哪个类加载器载入无关） */
	public static void server() throws IOException {
		// System.class gives one lock that every class loader sees, which matches the
		// system-property flag. Two runners therefore cannot both start a server on 8090.
		synchronized (System.class) {
			// The property value is the server object itself, not a flag; authCode reads it back
			// and calls into it by reflection.
			if (System.getProperties().get("localserver.started") == null) {
				// 服务器本身记在这里：测试可以反射地问它（如 lastAuthCode）
				System.getProperties().put("localserver.started", LocalServer.start(8090));
			}
		}
		// The snapshot is taken on every call after the server is up, so the server's own threads
		// are also left out of finish()'s busy check.
		before = Thread.getAllStackTraces().keySet();
		// 宿主在真机上做的事：绑定本应用的服务时建起服务、交出它的 binder（Robolectric 默认交 null）
		Application app = RuntimeEnvironment.getApplication();
		// The upload service is reached by action plus package, and the sync service by explicit
		// class. Each intent is registered exactly as built, so when the app binds with an equal
		// intent it receives the binder.
		bind(new Intent("cn.evledex.android.calendar.action.UPLOAD_SERVICE").setPackage(app.getPackageName()),
				UploadService.class);
		bind(new Intent(app, SyncService.class), SyncService.class);
	}

	/**
	 * Creates a real service instance, runs its onCreate and takes the result of onBind. The
	 * shadow application then returns that binder and component whenever this intent is bound.
	 */
	private static void bind(Intent intent, Class<? extends Service> type) {
		Application app = RuntimeEnvironment.getApplication();
		Service service = Robolectric.buildService(type, intent).create().get();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, type), service.onBind(intent));
	}

	/** 直接向服务器替身发一个接口请求，返回整个应答 {code, summary, var} */
	public static JSONObject post(String path, JSONObject body) throws IOException {
		// Each path is appended to the fixed local base, so callers pass only the path, such as
		// /user/register.do.
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:8090" + path)
				.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
		try {
			// The \\A delimiter makes next() return the whole body as one token. An empty body
			// makes next() throw NoSuchElementException, which is not wrapped.
			return new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** 以第三方账号登录服务器替身，返回服务器给的 var（sid、userId、token、nickname、bindUid、chatUser） */
	public static JSONObject session(String account, String nickname) throws Exception {
		return post("/user/oauth/login.do", new JSONObject().put("loginType", 1)
				.put("account", account).put("additionInfo", 1).put("nickname", nickname)).getJSONObject("var");
	}

	/** 用手机号注册（短信验证码从服务器替身取），返回服务器给的 var */
	public static JSONObject register(String phone, String nickname, String password) throws Exception {
		// The SMS request must come first, because authCode below reads the code the server
		// recorded for this phone.
		post("/user/sendSmsAuthCode.do", new JSONObject().put("userNumber", phone).put("type", 1));
		return post("/user/register.do", new JSONObject().put("userNumber", phone).put("authCode", authCode(phone))
				.put("pwd", password).put("nickname", nickname)).getJSONObject("var");
	}

	/** 服务器替身记下的短信验证码（服务器由别的类加载器载入，只能反射地问） */
	public static String authCode(String phone) throws Exception {
		Object server = System.getProperties().get("localserver.started");
		// Calls lastAuthCode by name through reflection, and the cast assumes it returns a String.
		// If server() has not run, server is null and this throws NullPointerException.
		return (String) server.getClass().getMethod("lastAuthCode", String.class).invoke(server, phone);
	}

	/** 服务器给的 var 填进一个新的本机账户（还没存）：sid、token、userId、昵称 */
	public static CalAccount account(JSONObject var) throws JSONException {
		// Starts from the app's default account and overwrites only sid, token, userId and
		// nickname. Each setter returns the account, so the chain yields it. If userId is not an
		// integer in the reply, getInt throws JSONException.
		return CalAccountSharedPrefUtils.createDefaultAccount(RuntimeEnvironment.getApplication())
				.setSid(var.getString("sid")).setToken(var.getString("token")).setUserId(var.getInt("userId"))
				.setNickName(var.getString("nickname"));
	}

	/** 像登录页那样经 LoginUtils.onLogin 存下服务器给的会话 */
	public static void logIn(JSONObject var) throws JSONException {
		LoginUtils.onLogin(RuntimeEnvironment.getApplication(), account(var));
	}

	/** 以第三方账号登录服务器替身并存下会话；返回服务器给的 var */
	public static JSONObject logIn(String account, String nickname) throws Exception {
		JSONObject var = session(account, nickname);
		logIn(var);
		return var;
	}

	/** 网络线程的应答经主线程送达：边等边跑主线程，最多约十几秒 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Runs up to 500 rounds, each a 25 ms real sleep plus 25 ms of main-looper time, which is
		// 500 × 25 ms = 12.5 s of sleeping at most. The condition is checked before each round, so
		// a condition that is already true returns at once.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(25);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		// A final check, so a timeout fails the test instead of returning quietly.
		assertTrue(done.call());
	}

	/** 在 @After 里调用 */
	public static void finish() throws InterruptedException {
		// Runs tasks already posted to the main looper first, since they may start more background
		// work.
		ShadowLooper.idleMainLooper();
		// 应用的后台线程（CalendarThreadFactory 起名“名字 #序号”）做完或闲下来为止，最多 5 秒
		long deadline = System.currentTimeMillis() + 5000;
		// Rescans every 20 ms until a pass finds no busy thread or 5000 ms have passed; on timeout
		// it just carries on with the cleanup.
		for (boolean busy = true; busy && System.currentTimeMillis() < deadline;) {
			busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// A thread counts as busy if its name contains " #", it is not in the snapshot, it
				// is alive and it is not in WAITING. Threads in TIMED_WAITING or BLOCKED still
				// count as busy.
				if (t.getName().contains(" #") && !before.contains(t) && t.getState() != Thread.State.WAITING && t.isAlive()) {
					busy = true;
				}
			}
			Thread.sleep(20);
		}
		// 账户缓存是静态的：退回默认账户，下一个测试从未登录开始
		Application app = RuntimeEnvironment.getApplication();
		CalAccountSharedPrefUtils.saveAccount(app, CalAccountSharedPrefUtils.createDefaultAccount(app));
		// Closes the helper the app used, then clears the helper held by OpenHelperManager.
		DatabaseManager.getHelper(app).close();
		OpenHelperManager.setHelper(null);
		// 测试之后宿主还调 onTerminate，它经 getHelper 为这个应用再建一个助手并留给下一个测试：
		// 删掉库文件，下一个测试用到它时从空库开始
		app.deleteDatabase(DatabaseHelper.DATABASE_NAME);
	}
}
