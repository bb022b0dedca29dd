/*
 * Static test helpers that talk to the server double directly, for users other than the one
 * driving the app, plus one helper that logs in through the real login screen. post asserts that
 * the answer code is 0, while call returns any answer unchecked; both go through AppTests.post
 * with the body parsed as JSON. signUp uses call and post so it registers only when a login fails.
 * waitFor is a shared entry point to AppTests.waitFor.
 */
package cn.evledex.android.calendar.userinfo;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** 测试里替“别的用户”直接调服务器替身（AppTests.server() 开在 8090），以及等网络应答 */
public final class ServerApi {

	private ServerApi() {
	}

	/** 一次接口调用，要求 code 为 0，交回整个应答 */
	public static JSONObject post(String path, String body) throws Exception {
		// The whole answer is the assertion message, so a failing code shows the server's reply.
		JSONObject answer = call(path, body);
		assertEquals(answer.toString(), 0, answer.getInt("code"));
		return answer;
	}

	/** 一次接口调用，不管 code，交回整个应答 */
	public static JSONObject call(String path, String body) throws Exception {
		return AppTests.post(path, new JSONObject(body));
	}

	/** 注册并登录一个用户（已注册的只登录），交回登录应答的 var：sid、userId、token... */
	public static JSONObject signUp(String phone, String nickname, String password) throws Exception {
		String login = "{\"userName\":\"" + phone + "\",\"pwd\":\"" + password + "\"}";
		// The login is tried first; any non-zero code leads to registration, after which the
		// second login must return code 0, so repeated calls with the same phone reuse the user.
		if (call("/user/login.do", login).getInt("code") != 0) {
			AppTests.register(phone, nickname, password);
		}
		return post("/user/login.do", login).getJSONObject("var");
	}

	/** 已注册的用户在应用的登录页上登录（如同用户输入手机号和密码） */
	public static void logIn(String phone, String password) throws Exception {
		// Needs a user already registered on the server; it returns once the login activity
		// finishes, which happens only after a successful answer.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_edtiText)).setText(phone);
		((EditText) login.findViewById(R.id.password_edtiText)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	/** 网络线程的应答经主线程送达：边等边跑主线程 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		AppTests.waitFor(done);
	}
}
