package cn.evledex.android.calendar.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.InputFilter;
import android.widget.EditText;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.scan.ScanResultHandler;
import cn.evledex.android.calendar.scan.ui.LoginWebActivity;
import cn.evledex.android.calendar.userinfo.net.OauthLoginEnableReqWrapper;
import cn.evledex.android.calendar.userinfo.utils.InputFilterUtils;
import cn.evledex.android.calendar.volley.CalListener;
import cn.evledex.android.calendar.volley.CalListenerError;
import cn.evledex.android.calendar.volley.VolleyRequestQueue;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 账户：注册后登录（再扫码登录网页版），第三方登录先补全资料，资料字段的长度上限 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	/** 服务器替身记下的短信验证码（服务器由别的类加载器载入，只能反射地问） */
	private static String authCode(String phone) throws Exception {
		Object server = System.getProperties().get("localserver.started");
		return (String) server.getClass().getMethod("lastAuthCode", String.class).invoke(server, phone);
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
		// 账户缓存是静态的：退回默认账户，别的测试从未登录开始
		CalAccountSharedPrefUtils.saveAccount(RuntimeEnvironment.getApplication(),
				CalAccountSharedPrefUtils.createDefaultAccount(RuntimeEnvironment.getApplication()));
	}

	/** 网络线程的应答经主线程送达：边等边跑主线程 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		assertTrue(done.call());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void aRegisteredPhoneNumberLogsIn() throws Exception {
		final String phone = "13800138001";
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.nickname, "小明");
		type(register, R.id.phone_edtiText, phone);
		register.findViewById(R.id.send_authcode).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return authCode(phone) != null;
			}
		});
		type(register, R.id.auth_code, authCode(phone));
		type(register, R.id.password_edtiText, "secret1");
		register.findViewById(R.id.register_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return register.isFinishing();
			}
		});
		Intent back = shadowOf(register).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(phone, back.getStringExtra("phone_number"));

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
		type(login, R.id.phone_edtiText, phone);
		type(login, R.id.password_edtiText, "secret1");
		login.findViewById(R.id.login_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(RuntimeEnvironment.getApplication());
		assertEquals(phone, account.getAccount());
		assertEquals("小明", account.getNickName());
		assertTrue(account.getSid().length() > 0 && account.getToken().length() > 0);

		// 登录后扫网页版的二维码：确认后网页以这个会话登录
		ScanResultHandler.handle(login, Activity.RESULT_OK, new Intent().putExtra(ScanResultHandler.EXTRA_RESULT, "web-7f3a"));
		Intent scan = shadowOf(login).getNextStartedActivity();
		final LoginWebActivity web = Robolectric.buildActivity(LoginWebActivity.class, scan).setup().get();
		web.findViewById(R.id.confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return web.isFinishing();
			}
		});
		assertEquals(web.getString(R.string.a_scan_login_web_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aThirdPartyAccountMustCompleteItsProfileFirst() throws Exception {
		final int[] code = {-1};
		final OauthLoginEnableReqWrapper.OauthLoginEnableRespones[] answer = {null};
		CalListener listener = new CalListener() {
			@Override
			public void onServerError(int c, String summary) {
				if (c == 0) {
					answer[0] = parseData(0);
				}
				code[0] = c;
			}
		};
		Callable<Boolean> answered = new Callable<Boolean>() {
			public Boolean call() {
				return code[0] != -1;
			}
		};
		OauthLoginEnableReqWrapper wrapper = new OauthLoginEnableReqWrapper(RuntimeEnvironment.getApplication(), listener, new CalListenerError());
		wrapper.setParams(RuntimeEnvironment.getApplication(), 2, false, "qq-open-1", "tok", "小红", null, "F");
		VolleyRequestQueue.getQueue().add(wrapper.buildRequest());
		waitFor(answered);
		assertEquals(29, code[0]);

		code[0] = -1;
		wrapper = new OauthLoginEnableReqWrapper(RuntimeEnvironment.getApplication(), listener, new CalListenerError());
		wrapper.buildRequest(RuntimeEnvironment.getApplication(), 2, true, "qq-open-1", "tok", "小红", null, "F",
				null, "110000", "你好", "", "", "");
		VolleyRequestQueue.getQueue().add(wrapper.getRequest());
		waitFor(answered);
		assertEquals(0, code[0]);
		assertEquals("小红", answer[0].getNickname());
		assertTrue(answer[0].getSid().length() > 0 && answer[0].getUserId() > 0);
	}

	@Test
	public void aPasteCannotOverrunTheNicknameCap() {
		InputFilter filter = InputFilterUtils.createLengthFilter(16);
		SpannableStringBuilder text = new SpannableStringBuilder();
		text.setFilters(new InputFilter[] {filter});
		text.append("一二三四五六七"); // 14
		text.append("abc"); // 17 > 16: rejected
		assertEquals("一二三四五六七", text.toString());
		text.append("ab");
		assertEquals("一二三四五六七ab", text.toString());
		text.delete(0, 1);
		text.append("八"); // 14 + 2
		assertEquals("二三四五六七ab八", text.toString());
	}
}
