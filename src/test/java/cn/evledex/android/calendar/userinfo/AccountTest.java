/*
 * Robolectric tests that drive the account screens against the server double: registration then
 * login, password reset by SMS code, a third-party login the user declines, a third-party account
 * that must complete its profile, and a length filter. Each UI flow types into the activity's
 * views and clicks a button. It then polls with waitFor, because the activity finishes or shows a
 * toast only after the network answer reaches the main thread. Robolectric does not launch the
 * next screen itself, so each handoff captures the started Intent with getNextStartedActivity and
 * builds the next activity from it. The login result is read back from shared preferences through
 * CalAccountSharedPrefUtils.loadAccount.
 */
package cn.evledex.android.calendar.userinfo;

import static cn.evledex.android.calendar.AppTests.authCode;
import static cn.evledex.android.calendar.userinfo.ServerApi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import cn.evledex.android.calendar.data.account.LoginUtils;
import cn.evledex.android.calendar.userinfo.net.OauthLoginEnableReqWrapper;
import cn.evledex.android.calendar.userinfo.utils.InputFilterUtils;
import cn.evledex.android.calendar.volley.CalListener;
import cn.evledex.android.calendar.volley.CalListenerError;
import cn.evledex.android.calendar.volley.VolleyRequestQueue;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 账户：注册后登录，找回密码，第三方登录（未授权；授权后先补全资料），资料字段的长度上限 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Every test talks to the server double through AppTests; server() runs before each test and
	 * is paired with AppTests.finish() after it.
	 */
	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/**
	 * Sets the text directly instead of simulating keystrokes; setText still runs any InputFilter
	 * on the view, and a view id that is not an EditText fails with ClassCastException.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void aRegisteredPhoneNumberLogsIn() throws Exception {
		final String phone = "13800138001";
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.nickname, "小明");
		type(register, R.id.phone_edtiText, phone);
		// Asking for a code makes the server double record one for this phone; authCode(phone)
		// stays null until the request has been handled, which is why the test polls before
		// reading it.
		register.findViewById(R.id.send_authcode).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return authCode(phone) != null;
			}
		});
		type(register, R.id.auth_code, authCode(phone));
		type(register, R.id.password_edtiText, "secret1");
		register.findViewById(R.id.register_button).performClick();
		// Registration finishes the activity only after the server accepts it; the Intent it
		// started must go to LoginActivity and carry the phone under "phone_number".
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return register.isFinishing();
			}
		});
		Intent back = shadowOf(register).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(phone, back.getStringExtra("phone_number"));

		// Building the login screen from that Intent hands it the phone extra; the fields are
		// still filled in explicitly before clicking.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
		type(login, R.id.phone_edtiText, phone);
		type(login, R.id.password_edtiText, "secret1");
		login.findViewById(R.id.login_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		// A successful login sets RESULT_OK and saves the account: the nickname comes from
		// registration, and sid and token must both be non-empty.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(RuntimeEnvironment.getApplication());
		assertEquals(phone, account.getAccount());
		assertEquals("小明", account.getNickName());
		assertTrue(account.getSid().length() > 0 && account.getToken().length() > 0);
	}

	@Test
	public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
		final String phone = "13800138002";
		// signUp works through the server API directly, not the app, so this user exists with
		// password "old1" before the reset flow starts.
		ServerApi.signUp(phone, "小芳", "old1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The find_pwd link starts FindPasswordActivity; the test builds it from the captured
		// Intent.
		login.findViewById(R.id.find_pwd).performClick();
		final FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		type(find, R.id.phone_edtiText, phone);
		find.findViewById(R.id.send_authcode).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return authCode(phone) != null;
			}
		});
		type(find, R.id.auth_code, authCode(phone));
		type(find, R.id.password_edtiText, "new2");
		find.findViewById(R.id.confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find.isFinishing();
			}
		});
		// After a successful reset the screen starts another activity carrying the phone number
		// back to login.
		assertEquals(phone, shadowOf(find).getNextStartedActivity().getStringExtra("phone_number"));
		// 旧密码不再能登录：服务器答以密码错误，留在登录页
		final LoginActivity stale = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(stale, R.id.phone_edtiText, phone);
		type(stale, R.id.password_edtiText, "old1");
		stale.findViewById(R.id.login_button).performClick();
		// A wrong password produces no finish, only a toast, so the wait matches the latest toast
		// text against login_password_error.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stale.getString(R.string.login_password_error).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(stale.isFinishing());
		// Logging in through the app with the new password must succeed; the saved nickname then
		// shows that this account's session was stored.
		ServerApi.logIn(phone, "new2");
		assertEquals("小芳", CalAccountSharedPrefUtils.loadAccount(RuntimeEnvironment.getApplication()).getNickName());
	}

	/** 第三方平台的替身答以用户没有授权：留在登录页，仍未登录 */
	@Test
	public void aThirdPartySignInTheUserDoesNotGrantLeavesThemLoggedOut() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_qq).performClick();
		// Runs the callbacks the QQ button posted to the main thread before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing());
		assertFalse(LoginUtils.isLoggedIn(login));
	}

	@Test
	public void aThirdPartyAccountMustCompleteItsProfileFirst() throws Exception {
		// Single-element arrays act as mutable holders the anonymous listener can write; -1 means
		// "no answer yet".
		final int[] code = {-1};
		final OauthLoginEnableReqWrapper.OauthLoginEnableRespones[] answer = {null};
		// The listener receives the answer code for every response, success (0) included; only on
		// 0 does it parse the payload into answer[0].
		CalListener listener = new CalListener() {
			@Override
			public void onServerError(int c, String summary) {
				if (c == 0) {
					answer[0] = parseData(0);
				}
				code[0] = c;
			}
		};
		// Becomes true once any code has arrived, so it can be reused after code[0] is reset.
		Callable<Boolean> answered = new Callable<Boolean>() {
			public Boolean call() {
				return code[0] != -1;
			}
		};
		OauthLoginEnableReqWrapper wrapper = new OauthLoginEnableReqWrapper(RuntimeEnvironment.getApplication(), listener, new CalListenerError());
		// The first request uses the false flag and no profile fields; the server double answers
		// 29 for this account, which has not completed its profile.
		wrapper.setParams(RuntimeEnvironment.getApplication(), 2, false, "qq-open-1", "tok", "小红", null, "F");
		VolleyRequestQueue.getQueue().add(wrapper.buildRequest());
		waitFor(answered);
		assertEquals(29, code[0]);

		// The code must be reset to -1, or waitFor would return at once on the previous 29; a new
		// wrapper is built and the same listener is reused.
		code[0] = -1;
		wrapper = new OauthLoginEnableReqWrapper(RuntimeEnvironment.getApplication(), listener, new CalListenerError());
		// This overload builds the request with the extra profile fields (region "110000" and the
		// rest), and getRequest() returns it for the queue.
		wrapper.buildRequest(RuntimeEnvironment.getApplication(), 2, true, "qq-open-1", "tok", "小红", null, "F",
				null, "110000", "你好", "", "", "");
		VolleyRequestQueue.getQueue().add(wrapper.getRequest());
		waitFor(answered);
		// Once the profile is complete, login succeeds with code 0 and returns the nickname, a sid
		// and a positive userId.
		assertEquals(0, code[0]);
		assertEquals("小红", answer[0].getNickname());
		assertTrue(answer[0].getSid().length() > 0 && answer[0].getUserId() > 0);
	}

	@Test
	public void aPasteCannotOverrunTheNicknameCap() {
		// The filter counts each CJK character as 2 and each ASCII character as 1, capped at 16:
		// seven CJK characters count 14, so "abc" would bring it to 17 and is dropped whole rather
		// than cut, while "ab" reaches exactly 16; deleting one CJK character frees 2, which "八"
		// then uses.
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
