/*
 * Helpers shared by the event screen tests: logIn registers a new phone number on the test server
 * and saves the session as the login screen does, and createEvent goes through the create screen
 * to the resulting detail screen. next and open move from one screen to the screen it started, and
 * open builds each activity from a parceled copy of the intent, so extras arrive as new objects.
 * waitFor and press let main-thread work run before a test checks results.
 */
package cn.evledex.android.calendar.event.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.EditText;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.account.LoginUtils;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** 活动页面测试共用：服务器替身上注册登录、等网络应答、跟着应用打开下一页、经创建页建一个活动 */
public final class EventScreens {

	/**
	 * Counter appended to the phone number, so each logIn in the same run registers a different
	 * number.
	 */
	private static int users;

	private EventScreens() {
	}

	public static JSONObject post(String path, JSONObject body) throws Exception {
		return AppTests.post(path, body);
	}

	/** 用新手机号注册（短信验证码从服务器替身取），像登录页那样存下会话；返回服务器的会话 */
	public static JSONObject logIn(String nickname) throws Exception {
		// Padded to four digits: users 7 gives "13900000007"; from 10000 upward the number gets
		// one digit longer.
		String phone = "1390000" + String.format("%04d", users++);
		JSONObject var = AppTests.register(phone, nickname, "secret1");
		// The account built from the server reply gets the phone as its account name before
		// onLogin stores it.
		LoginUtils.onLogin(RuntimeEnvironment.getApplication(), AppTests.account(var).setAccount(phone));
		return var;
	}

	/** 服务器替身眼中的活动（以 sid 的用户身份查询） */
	public static JSONObject serverEvent(JSONObject session, String gid) throws Exception {
		// gidList carries a single gid, so the first element of var is the requested event.
		return post("/event/queryEventBatch.do", new JSONObject().put("sid", session.getString("sid"))
				.put("token", session.getString("token")).put("gidList", gid)).getJSONArray("var").getJSONObject(0);
	}

	/** 网络线程的应答经主线程送达：边等边跑主线程 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		AppTests.waitFor(done);
	}

	/** 页面接着打开的页面（等它的后台应答） */
	public static Intent next(final Activity activity) throws Exception {
		final Intent[] next = {null};
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so once one is found it is
				// kept instead of being asked for again.
				next[0] = next[0] != null ? next[0] : shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** 按下最近弹出的对话框的按钮 */
	public static void press(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		// Idling the main looper runs the tasks the click posted before the caller checks
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 意图像在真机上那样跨进程走一遍：附带的对象到了对面是新的一份 */
	public static Intent parcel(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Reading has to start from position 0 after the write left the position at the end.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** 页面交回的结果 */
	public static Intent result(Activity activity) {
		return parcel(shadowOf(activity).getResultIntent());
	}

	/** 照意图建起它指向的页面 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		// Only explicit intents can be opened, since the target class is loaded by its name.
		assertNotNull(intent.getComponent());
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible on the parceled intent.
		return Robolectric.buildActivity(type, parcel(intent)).setup().get();
	}

	/** 像个人页的“发起活动”那样打开创建页，填标题和地点后提交；返回提交成功后打开的活动详情 */
	public static EventDetailActivity createEvent(String title) throws Exception {
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		Calendar start = Calendar.getInstance();
		// Two days ahead, so the new event lies in the future.
		start.add(Calendar.DAY_OF_MONTH, 2);
		CreateEventActivity.startWithCalendar(main, start);
		CreateEventActivity create = open(shadowOf(main).getNextStartedActivity());
		((EditText) create.findViewById(R.id.edt_event_title)).setText(title);
		((EditText) create.findViewById(R.id.edt_event_location)).setText("香山");
		create.findViewById(R.id.ivTitleRight).performClick();
		// next waits for the server reply after which the create screen starts the detail screen.
		return open(next(create));
	}
}
