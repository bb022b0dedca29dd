/*
 * Covers a participant's side of an event: hostEvent puts an event on the server under another
 * user's session and returns its event code, and the phone then opens it by that code, either
 * through the signup search or by jumping to it as the plaza does. The longer test takes one
 * visitor through viewing while logged out, logging in, signing up, setting a reminder, viewing
 * costs, leaving the discussion and quitting. Each step is checked on screen and in the server's
 * record, and the steps depend on earlier ones, since the reminder and cost views follow the
 * signup.
 */
package cn.evledex.android.calendar.event.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.util.ActivityJumpUtil;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 别人的活动：从广场按活动码打开（未登录也能看），登录后报名、设提醒、看费用、退出讨论组，再退出活动；输入活动码找到活动 */
@RunWith(RobolectricTestRunner.class)
public class PassiveEventActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/**
	 * Polls until the TextView with this id shows exactly the given text.
	 */
	private static void waitForText(final Activity screen, final int id, final String text) throws Exception {
		EventScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) screen.findViewById(id)).getText().toString());
			}
		});
	}

	/** 领队在服务器上建好活动（另一台手机）；返回活动码 */
	private static String hostEvent(String gid) throws Exception {
		// This session exists only on the server and is not saved as the phone's login.
		JSONObject host = AppTests.session("host", "领队");
		// 2 * 86400000 ms is two days, so the event starts two days from now and ends an hour
		// (3600000 ms) later.
		long start = System.currentTimeMillis() + 2 * 86400000L;
		JSONObject event = new JSONObject().put("gid", gid).put("title", "夜跑").put("dtStart", start)
				.put("dtEnd", start + 3600000L).put("location", "奥森");
		// The var object of the server reply carries the eventSign, the code others use to find
		// the event.
		return EventScreens.post("/event/putEvent.do", new JSONObject().put("sid", host.getString("sid"))
				.put("event", event)).getJSONObject("var").getString("eventSign");
	}

	@Test
	public void anEventCodeOpensTheEvent() throws Exception {
		String sign = hostEvent("p2");
		EventScreens.logIn("跑友");
		EventSignupActivity signup = Robolectric.buildActivity(EventSignupActivity.class).setup().get();
		((EditText) signup.findViewById(R.id.search_edit)).setText(sign);
		// The search leads to the event screen only after the server reply, so next waits for it.
		signup.findViewById(R.id.search_button).performClick();
		PassiveEventActivity passive = EventScreens.open(EventScreens.next(signup));
		waitForText(passive, R.id.title, "夜跑");
	}

	@Test
	public void aVisitorSeesTheEventThenSignsUpAndQuits() throws Exception {
		String sign = hostEvent("p1");

		// 广场上点开这个活动：未登录时凭活动码查
		Activity plaza = Robolectric.buildActivity(Activity.class).setup().get();
		// Opened before any login, so the screen can only look the event up by its code.
		ActivityJumpUtil.openEventWithSign(plaza, "p1", sign);
		PassiveEventActivity visitor = EventScreens.open(shadowOf(plaza).getNextStartedActivity());
		waitForText(visitor, R.id.title, "夜跑");

		// 登录后再点开，报名一人
		final JSONObject me = EventScreens.logIn("跑友");
		// Opened again after login, so this screen loads the event with the session.
		ActivityJumpUtil.openEventWithSign(plaza, "p1", sign);
		final PassiveEventActivity passive = EventScreens.open(shadowOf(plaza).getNextStartedActivity());
		waitForText(passive, R.id.title, "夜跑");
		passive.findViewById(R.id.btn_deal).performClick();
		Intent intent = EventScreens.next(passive);
		// The signup form; its number field gets 1 person.
		final Activity form = EventScreens.open(intent);
		((EditText) form.findViewById(R.id.colleague_manage_registration_number_items)).setText("1");
		form.findViewById(R.id.colleague_manage_registration_save).performClick();
		EventScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		// The form's own result code and parceled result are handed back to the event screen.
		shadowOf(passive).receiveResult(intent, shadowOf(form).getResultCode(), EventScreens.result(form));
		waitForText(passive, R.id.btn_deal, passive.getString(R.string.has_registered));
		// After signup, the server's record of this event for this user holds checkStatus 2.
		assertEquals(2, EventScreens.serverEvent(me, "p1").getInt("checkStatus"));
		// 报了名才能设提醒：提前15分钟，服务器记在我名下
		passive.findViewById(R.id.btn_reminder).performClick();
		ReminderActivity reminder = EventScreens.open(EventScreens.next(passive));
		ListView choices = (ListView) reminder.findViewById(R.id.listview);
		// Position 3 is the 15-minute option.
		choices.performItemClick(choices.getAdapter().getView(3, null, choices), 3, 3);
		reminder.findViewById(R.id.confirm).performClick();
		EventScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Polls the server on each try, because nothing on screen shows that the reminder
				// was stored.
				return EventScreens.serverEvent(me, "p1").getInt("isAlarm") == 1;
			}
		});
		// 报名后看费用明细：参与者没有记账按钮
		passive.findViewById(R.id.layout_cost).performClick();
		Activity cost = EventScreens.open(EventScreens.next(passive));
		// The cost screen hides the keepAccount button from a participant.
		assertEquals(View.GONE, cost.findViewById(R.id.keepAccount).getVisibility());
		// 更多菜单“意见反馈和回复”：不再接收讨论组消息
		passive.findViewById(R.id.btn_more).performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
				.getChildAt(0).performClick();
		// In this dialog the negative button leads to leaving the discussion, as the toast awaited
		// next shows.
		EventScreens.press(DialogInterface.BUTTON_NEGATIVE);
		EventScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return passive.getString(R.string.event_exit_discuss_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// 再点一次：确认退出（是/否）
		passive.findViewById(R.id.btn_deal).performClick();
		// The quit confirmation puts "否" on its negative button, so the positive button confirms
		// quitting.
		assertEquals("否", ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)
				.getText().toString());
		EventScreens.press(DialogInterface.BUTTON_POSITIVE);
		EventScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((Button) passive.findViewById(R.id.btn_deal)).getText().toString()
						.equals(passive.getString(R.string.event_register_deal));
			}
		});
		// After quitting, the server holds checkStatus 3 and the local copy of the event is gone.
		assertEquals(3, EventScreens.serverEvent(me, "p1").getInt("checkStatus"));
		assertNull(EventController.queryEventByGid(context, "p1"));
	}
}
