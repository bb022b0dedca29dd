package cn.evledex.android.calendar.event.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.data.account.LoginUtils;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;
import java.util.Scanner;

/** 创建活动：填表提交，服务器收下，本地存好并设了提醒，打开活动详情 */
@RunWith(RobolectricTestRunner.class)
public class CreateEventActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/** 以第三方账号登录服务器替身，像登录页那样存下会话 */
	private void logIn() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:8090/user/oauth/login.do").openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(new JSONObject().put("loginType", 1).put("account", "creator").put("additionInfo", 1)
				.put("nickname", "领队").toString().getBytes("UTF-8"));
		out.close();
		JSONObject var = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next())
				.getJSONObject("var");
		LoginUtils.onLogin(context, CalAccountSharedPrefUtils.loadAccount(context)
				.setSid(var.getString("sid")).setToken(var.getString("token")).setAccount("13900000001"));
	}

	@Test
	public void submittedEventIsStoredWithItsReminder() throws Exception {
		logIn();
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, 2);
		Intent intent = new Intent(context, CreateEventActivity.class).putExtra("calendar_key", start);
		CreateEventActivity activity = Robolectric.buildActivity(CreateEventActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.edt_event_title)).setText("周末爬山");
		((EditText) activity.findViewById(R.id.edt_event_location)).setText("香山");
		activity.findViewById(R.id.ivTitleRight).performClick();

		CEvent saved = null;
		for (int i = 0; i < 250 && (saved == null || saved.getSynced() != 1); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
			for (CEvent e : EventController.getEventsByAccount(context, CalAccountSharedPrefUtils.loadAccount(context))) {
				saved = "周末爬山".equals(e.getTitle()) ? e : saved;
			}
		}
		assertNotNull(saved);
		assertEquals(1, saved.getSynced());
		assertFalse(saved.getEventSign() == null || saved.getEventSign().isEmpty());
		assertEquals(saved.getDtstart() - saved.getMinutes() * 60000L, shadowOf((AlarmManager)
				context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(EventDetailActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
