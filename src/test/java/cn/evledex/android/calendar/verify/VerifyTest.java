/*
 * Tests the review-and-registration feature against the server double. Events are created and
 * applications filed through direct server calls (post, session). The app is then logged in as the
 * owner or the applicant, and the screens are driven: the form editor, the head-count and form
 * applications, the paged applicant list with accept and refuse, and the applicant details.
 * Results are checked on the server through /event/registration/query.do or through activity
 * results and toasts. settle and waitFor run the main looper until posted and network work has
 * been delivered.
 */
package cn.evledex.android.calendar.verify;

import static cn.evledex.android.calendar.AppTests.post;
import static cn.evledex.android.calendar.AppTests.session;
import static cn.evledex.android.calendar.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.account.LoginUtils;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.db.EventDBManager;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.statistics.StatisticsController;
import cn.evledex.android.calendar.userinfo.ShowUserInfoActivity;
import cn.evledex.android.calendar.verify.ui.ApplicantActivity;
import cn.evledex.android.calendar.verify.ui.ApplicantInfoActivity;
import cn.evledex.android.calendar.verify.ui.EditRegistrationActivity;
import cn.evledex.android.calendar.verify.ui.RegistrationInfoActivity;
import cn.evledex.android.calendar.verify.ui.RegistrationSimpleActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** 报名：创建者选报名表的项，报名者填人数或填表，创建者在申请人列表里同意或附理由拒绝、看报名详情 */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {

	/**
	 * Robolectric's application context, shared by the intents, the local database and the login
	 * helpers.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/** 像登录页那样在应用里存下会话 */
	private void logIn(JSONObject session) throws Exception {
		// Builds an account from the session and gives it a phone-like name: "139" followed by the
		// userId zero-padded to 8 digits, so userId 42 becomes "13900000042".
		LoginUtils.onLogin(context, AppTests.account(session).setAccount(String.format("139%08d", session.getInt("userId"))));
	}

	/** 创建者的需审核活动 */
	private static JSONObject ownEvent(String account, String gid, int maxPersonNum) throws Exception {
		// isCheckFlag 1 makes applications need the owner's approval; maxPersonNum is the cap the
		// full-event test relies on.
		JSONObject owner = session(account, "领队");
		post("/event/putEvent.do", new JSONObject().put("sid", owner.getString("sid")).put("event", new JSONObject()
				.put("gid", gid).put("title", "周末爬山").put("dtStart", 1).put("dtEnd", Long.MAX_VALUE / 2)
				.put("isCheckFlag", 1).put("maxPersonNum", maxPersonNum)));
		return owner;
	}

	private static JSONArray registrations(JSONObject owner, String gid) throws Exception {
		// Asks for the first page of up to 20 registrations, with userId and checkId 0; tests
		// index the returned array in the order the server gives.
		return post("/event/registration/query.do", new JSONObject().put("sid", owner.getString("sid")).put("gid", gid)
				.put("userId", 0).put("checkId", 0).put("pageSize", 20).put("pageFlag", 1)).getJSONArray("var");
	}

	static void settle() {
		// Runs main-thread tasks due within the next 500 ms, enough for the screens' posted setup
		// work in these tests.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** 手指点一下（SlidingSwitch 只认触摸） */
	private static void tap(View v) {
		// Both events share the same down time, and the up event comes 50 ms later at (1,1), a
		// point inside the view.
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/**
	 * A reusable waitFor condition that becomes true when the activity starts finishing.
	 */
	private static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	@Test
	public void theCreatorChoosesTheFieldsApplicantsFillIn() throws Exception {
		// 创建活动页开报名表编辑：开着审核而还没有表时交给它空的 JSON
		Intent intent = new Intent(context, EditRegistrationActivity.class);
		EditRegistrationActivity.putSettingInfo(intent, "{}");
		EditRegistrationActivity editor = Robolectric.buildActivity(EditRegistrationActivity.class, intent).setup().get();
		settle();
		// The form row is found by tag; the int 0 is boxed and matched with equals against the
		// row's Integer tag.
		View form = ((ListView) editor.findViewById(R.id.edit_registration_list)).findViewWithTag(0);
		// Only name and certNo are switched on, so userNumber must be absent from the saved form.
		tap(form.findViewById(R.id.join_user_complete_name_switch));
		tap(form.findViewById(R.id.join_user_complete_certNo_switch));
		EditText remark = (EditText) form.findViewById(R.id.join_user_complete_remark);
		// A click must give the remark field focus before it is typed into.
		remark.performClick();
		assertTrue(remark.isFocused());
		remark.setText("有无饮食禁忌");
		// Going back saves: the result is RESULT_OK and carries the form as JSON under
		// "settinginfo".
		editor.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		JSONObject chosen = new JSONObject(shadowOf(editor).getResultIntent().getStringExtra("settinginfo"));
		assertTrue(chosen.getString("name").length() > 0);
		assertFalse(chosen.has("userNumber"));
		assertTrue(chosen.getString("certNo").length() > 0);
		assertEquals("有无饮食禁忌", chosen.getString("remark"));

		// 再次打开时带着这张表；关掉整个报名表就不再要求填写
		intent = new Intent(context, EditRegistrationActivity.class);
		EditRegistrationActivity.putSettingInfo(intent, chosen.toString());
		editor = Robolectric.buildActivity(EditRegistrationActivity.class, intent).setup().get();
		settle();
		form = ((ListView) editor.findViewById(R.id.edit_registration_list)).findViewWithTag(0);
		assertEquals("有无饮食禁忌", ((TextView) form.findViewById(R.id.join_user_complete_remark)).getText().toString());
		// Switching the whole form off and leaving by left_button still returns RESULT_OK, but
		// with no "settinginfo" extra.
		tap(form.findViewById(R.id.join_user_title_switch));
		editor.findViewById(R.id.left_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertNull(shadowOf(editor).getResultIntent().getStringExtra("settinginfo"));
	}

	@Test
	public void aHeadCountIsAppliedForAndTooManyAreTurnedAway() throws Exception {
		// The event allows 3 people; asking for 5 must fail with a toast and keep the screen open,
		// while 2 succeeds.
		JSONObject owner = ownEvent("owner-simple", "g-simple", 3);
		logIn(session("applicant-simple", "小明"));
		Activity event = Robolectric.buildActivity(Activity.class).setup().get();
		RegistrationSimpleActivity.start(event, "g-simple", 20, 4, 2);
		final RegistrationSimpleActivity apply = Robolectric.buildActivity(RegistrationSimpleActivity.class,
				shadowOf(event).getNextStartedActivity()).setup().get();
		settle();
		EditText count = (EditText) apply.findViewById(R.id.colleague_manage_registration_number_items);
		count.setText("5");
		apply.findViewById(R.id.colleague_manage_registration_save).performClick();
		// Any toast counts as the rejection; the screen must not finish.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertFalse(apply.isFinishing());

		count.setText("2");
		apply.findViewById(R.id.colleague_manage_registration_save).performClick();
		waitFor(finishing(apply));
		assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
		// Both the activity result and the stored checkStatus are 4, the same status value the
		// direct apply() call sends as inviteStatus.
		assertEquals(4, shadowOf(apply).getResultIntent().getIntExtra("result", -1));
		JSONObject applied = registrations(owner, "g-simple").getJSONObject(0);
		assertEquals(4, applied.getInt("checkStatus"));
		assertEquals(2, applied.getInt("number"));
	}

	@Test
	public void aFilledFormIsCheckedThenSentOneCardPerPerson() throws Exception {
		JSONObject owner = ownEvent("owner-form", "g-form", 0);
		logIn(session("applicant-form", "小红"));
		Intent intent = new Intent(context, RegistrationInfoActivity.class);
		// The form asks for name and phone number; the screen opens with a single card.
		RegistrationInfoActivity.fillIntent(intent, "g-form", "{\"name\":\"姓名\",\"userNumber\":\"手机号\"}", 30);
		final RegistrationInfoActivity apply = Robolectric.buildActivity(RegistrationInfoActivity.class, intent)
				.setup().get();
		settle();
		// 第一张卡片的手机号先填上账户的号码；没填姓名交不上去，提示姓名的规则
		apply.findViewById(R.id.btn_register_nokeyboard).performClick();
		assertEquals(apply.getString(R.string.schedule_register_practice_name_rule), ShadowToast.getTextOfLatestToast());
		assertFalse(apply.isFinishing());
		// 加两张卡片，删掉多出的那张
		apply.findViewById(R.id.tv_add_person).performClick();
		apply.findViewById(R.id.tv_add_person).performClick();
		settle();
		ListView list = (ListView) apply.findViewById(R.id.list_view);
		// Cards are adapter rows minus headers and footers: 1 at the start plus 2 added makes 3,
		// and deleting one leaves 2.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Adapter position of the third card; getView with no convertView builds a view whose
		// delete button acts on that card.
		int third = list.getHeaderViewsCount() + 2;
		list.getAdapter().getView(third, null, list).findViewById(R.id.payment_item_delete).performClick();
		settle();
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		String[][] people = { { "张三", "13800000001" }, { "李四", "13800000002" } };
		int card = 0;
		// Only visible rows that hold a name field are cards; header and footer rows are skipped,
		// and the prefilled phone on the first card is overwritten.
		for (int i = 0; i < list.getChildCount(); i++) {
			View name = list.getChildAt(i).findViewById(R.id.registration_name_fv);
			if (name != null) {
				((EditText) name.findViewById(R.id.registration_input_et)).setText(people[card][0]);
				((EditText) list.getChildAt(i).findViewById(R.id.registration_user_number_fv)
						.findViewById(R.id.registration_input_et)).setText(people[card][1]);
				card++;
			}
		}
		assertEquals(2, card);
		apply.findViewById(R.id.btn_register_nokeyboard).performClick();
		waitFor(finishing(apply));
		assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
		assertEquals(4, shadowOf(apply).getResultIntent().getIntExtra("result", -1));
		JSONObject applied = registrations(owner, "g-form").getJSONObject(0);
		assertEquals(2, applied.getInt("number"));
		// checkInfo keeps the cards in order, so the second entry is the second person typed.
		assertEquals("李四", applied.getJSONArray("checkInfo").getJSONObject(1).getString("name"));
		assertEquals("13800000002", applied.getJSONArray("checkInfo").getJSONObject(1).getString("userNumber"));
	}

	private static Activity review(ListView list) {
		// The list's context is the activity that hosts it, which is where started Intents are
		// recorded.
		return (Activity) list.getContext();
	}

	/** 列表里第 row 张申请卡片上的按钮 */
	private static View button(ListView list, int row, int id) {
		// getChildAt indexes only visible children, so the child index is row + headers − first
		// visible position; with 1 header and nothing scrolled, row 1 is child 2. The row must be
		// on screen.
		return list.getChildAt(row + list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(id);
	}

	private static int rows(ListView list) {
		// Returns 0 before the adapter is set, so the wait can poll before loading ends.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount();
	}

	/** 创建者打开申请人列表，等 count 张申请卡片出来 */
	private ListView openApplicants(String gid, final int count) throws Exception {
		// Waits until the list holds exactly count cards and more than 2 child views are laid out,
		// so button() can reach them.
		Intent intent = new Intent();
		ApplicantActivity.putEventGid(intent, gid);
		ApplicantActivity review = Robolectric.buildActivity(ApplicantActivity.class,
				intent.setClass(context, ApplicantActivity.class)).setup().get();
		final ListView list = (ListView) review.findViewById(R.id.list_participants);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == count && list.getChildCount() > 2;
			}
		});
		return list;
	}

	private static void apply(String account, String gid) throws Exception {
		// Applies for one place directly on the server, using the account name as nickname.
		post("/event/updateInviteStatus.do", new JSONObject().put("sid", session(account, account).getString("sid"))
				.put("gid", gid).put("inviteStatus", 4).put("number", 1));
	}

	@Test
	public void theApplicantListLoadsTwentyAtATimeAndTheRestAtTheBottom() throws Exception {
		// 21 applications with a page size of 20: the first load shows 20, and scrolling to the
		// last card (headers + 19) must load the 21st.
		JSONObject owner = ownEvent("owner-many", "g-many", 0);
		for (int i = 0; i < 21; i++) {
			apply("applicant-m" + i, "g-many");
		}
		logIn(owner);
		final ListView list = openApplicants("g-many", 20);
		list.setSelection(list.getHeaderViewsCount() + 19);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 21;
			}
		});
	}

	@Test
	public void aClosedEventOrAFullOneTurnsTheAcceptDown() throws Exception {
		final JSONObject owner = ownEvent("owner-full", "g-full", 2);
		apply("applicant-c", "g-full");
		apply("applicant-d", "g-full");
		logIn(owner);
		// The locally saved event has status 3, which makes accepting fail with the "event has
		// ended" toast; after the status is set to 0, accepting the first card works.
		EventDBManager.saveEvent(context, new CEvent().setGid("g-full").setTitle("周末爬山").setEventStatus(3), null);
		ListView list = openApplicants("g-full", 2);
		button(list, 0, R.id.join_user_accept).performClick();
		assertEquals("活动已结束，不能同意加入活动!", ShadowToast.getTextOfLatestToast());

		EventDBManager.updateEvent(context, EventDBManager.getEventByGid(context, "g-full").setEventStatus(0));
		button(list, 0, R.id.join_user_accept).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return registrations(owner, "g-full").getJSONObject(0).getInt("checkStatus") == 2;
			}
		});
		// 创建者加一位已满两人的名额：服务器拒绝，提示它的话
		button(list, 1, R.id.join_user_accept).performClick();
		// With the cap of 2 reached, the server refuses the second accept; the toast shows its
		// message, and that application stays at status 4.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "报名人数已满".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(4, registrations(owner, "g-full").getJSONObject(1).getInt("checkStatus"));
	}

	@Test
	public void theOrganiserAcceptsOneApplicantAndRefusesAnotherWithAReason() throws Exception {
		final JSONObject owner = ownEvent("owner-review", "g-review", 0);
		JSONObject withForm = session("applicant-a", "甲");
		// Applicant 甲 sends a one-person form (张三) and applicant 乙 sends a head count of 2, so the
		// detail check below has form data to show.
		post("/event/updateInviteStatus.do", new JSONObject().put("sid", withForm.getString("sid")).put("gid", "g-review")
				.put("inviteStatus", 4).put("number", 1).put("checkInfo", "[{\"name\":\"张三\",\"userNumber\":\"13800000003\"}]"));
		JSONObject headCount = session("applicant-b", "乙");
		post("/event/updateInviteStatus.do", new JSONObject().put("sid", headCount.getString("sid")).put("gid", "g-review")
				.put("inviteStatus", 4).put("number", 2));
		logIn(owner);
		// Two new applications are counted locally; opening the applicant list must reset the
		// count to 0.
		StatisticsController.addCount(context, "g-review", 2);

		// 参与人页打开申请人列表：最新的申请在前；新申请的计数随之清掉
		ListView list = openApplicants("g-review", 2);
		assertEquals(0, StatisticsController.getCount(context, "g-review"));
		button(list, 0, R.id.join_user_accept).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return registrations(owner, "g-review").getJSONObject(0).getInt("checkStatus") == 2;
			}
		});

		// 卡片的菜单打开报名者的资料
		button(list, 0, R.id.join_user_menu_layout).performClick();
		// The card menu opens ShowUserInfoActivity, started from the activity that hosts the list.
		assertEquals(ShowUserInfoActivity.class.getName(),
				shadowOf(review(list)).getNextStartedActivity().getComponent().getClassName());

		// Refusing opens a dialog for a reason; confirming must set the second registration's
		// checkStatus to 3.
		button(list, 1, R.id.join_user_refuse).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.input_reject_et)).setText("名额留给老会员");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return registrations(owner, "g-review").getJSONObject(1).getInt("checkStatus") == 3;
			}
		});

		// 参与人页点报名者：详情从服务器取来
		CAttendees attendee = new CAttendees().setUserId(withForm.getLong("userId")).setAttendeesName("甲").setUserNum(1);
		// A bare host activity captures the Intent that ApplicantInfoActivity.start sends for the
		// attendee with applicant 甲's userId.
		Activity participants = Robolectric.buildActivity(Activity.class).setup().get();
		ApplicantInfoActivity.start(participants, "g-review", attendee);
		ApplicantInfoActivity info = Robolectric.buildActivity(ApplicantInfoActivity.class,
				shadowOf(participants).getNextStartedActivity()).setup().get();
		final ViewGroup details = (ViewGroup) info.findViewById(R.id.person_plist);
		// The details load from the server, so the wait checks both that the name view exists and
		// that it shows 张三; the phone comes from the same form entry.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return details.findViewById(R.id.join_user_complete_name) != null
						&& "张三".contentEquals(((TextView) details.findViewById(R.id.join_user_complete_name)).getText());
			}
		});
		assertEquals("13800000003", ((TextView) details.findViewById(R.id.join_user_complete_phone)).getText().toString());
	}
}
