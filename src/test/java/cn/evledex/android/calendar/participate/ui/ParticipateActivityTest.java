/*
 * Drives the participant list screen against the test server. A helper publishes an event with two
 * joined users, and another helper opens the list the way the event detail page does, waiting for
 * the server's roster. One test plays the creator: opening profiles, removing a participant,
 * reading the new-applicant badge and menu, and following menu and radar links. The other shows
 * that an already started event refuses removals, and that a joined user gets no menu and no
 * delete.
 */
package cn.evledex.android.calendar.participate.ui;

import static cn.evledex.android.calendar.AppTests.post;
import static cn.evledex.android.calendar.AppTests.session;
import static cn.evledex.android.calendar.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.PopupWindow;
import android.os.Looper;
import android.widget.ListView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.contact.ui.MassTextingActivity;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.main.ui.BaseActivity.ViewDisplayType;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.radar.ui.LocationShareActivity;
import cn.evledex.android.calendar.statistics.StatisticsController;
import cn.evledex.android.calendar.userinfo.ShowUserInfoActivity;
import cn.evledex.android.calendar.verify.ui.ApplicantActivity;

import org.json.JSONArray;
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

import java.util.concurrent.Callable;

/** 参与人列表：创建者看到自己和报名的人，长按移出一人，角标和菜单显示新报名数，菜单进报名审核或群发短信，雷达按钮进位置共享 */
@RunWith(RobolectricTestRunner.class)
public class ParticipateActivityTest {

	/**
	 * The application context, used to record message counts and to send the change broadcast.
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

	/** 服务器上领队的活动，小明和小红已报名；返回各人的会话 */
	private static JSONObject[] event(String gid) throws Exception {
		// Session ids are suffixed with the gid so each test's users stay distinct.
		JSONObject owner = session("owner-" + gid, "领队");
		// dtStart 1 and dtEnd Long.MAX_VALUE / 2 make the event's time span cover the present.
		post("/event/putEvent.do", new JSONObject().put("sid", owner.getString("sid")).put("event", new JSONObject()
				.put("gid", gid).put("title", "周末爬山").put("dtStart", 1).put("dtEnd", Long.MAX_VALUE / 2)));
		JSONObject[] sessions = { owner, session("xm-" + gid, "小明"), session("xh-" + gid, "小红") };
		// The loop starts at 1 to skip the owner. Each other user sets inviteStatus 2 with number
		// 1 on the event.
		for (int i = 1; i < sessions.length; i++) {
			post("/event/updateInviteStatus.do", new JSONObject().put("sid", sessions[i].getString("sid")).put("gid", gid)
					.put("inviteStatus", 2).put("number", 1));
		}
		// Index 0 is the owner, 1 is 小明 and 2 is 小红.
		return sessions;
	}

	/** 活动详情页的“参与人”（创建者视图），等服务器的名单到 */
	private ParticipateActivity open(String gid) throws Exception {
		// A bare host activity stands in for the detail page, so the launch intent can be captured
		// from it.
		Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
		CAttendees creator = new CAttendees().setAttendeesName("领队").setAttendeesStatus(1);
		ParticipateActivity.launchWithAttendees(detail, gid, creator, ViewDisplayType.FOR_CREATER);
		// The activity is built from the intent the host just started, so it receives the gid,
		// creator and view type extras.
		ParticipateActivity list = Robolectric.buildActivity(ParticipateActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.lv_event_participates);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Three rows are the creator plus the two users who joined in event().
				return lv.getAdapter().getCount() == 3;
			}
		});
		return list;
	}

	@Test
	public void theCreatorManagesTheParticipants() throws Exception {
		JSONObject owner = event("g-part")[0];
		AppTests.logIn(owner);
		final ParticipateActivity list = open("g-part");
		final ListView lv = (ListView) list.findViewById(R.id.lv_event_participates);
		// 点一行或点头像：看这人的资料
		lv.performItemClick(null, 1, 1);
		assertEquals(ShowUserInfoActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.item_photo).performClick();
		assertEquals(ShowUserInfoActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// 长按一位参与人：选“删除”，再确认，服务器上他就不在了
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		// Item 0 of the long-press dialog is the delete choice, and the positive button confirms
		// it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Removal is finished once the list shows only the creator and one participant.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == 2;
			}
		});
		// Asks the server directly, so the check does not rely only on the local list.
		JSONArray left = post("/event/queryAllInviter.do", new JSONObject().put("sid", owner.getString("sid"))
				.put("gid", "g-part")).getJSONObject("var").getJSONArray("inviterList");
		int joined = 0;
		for (int i = 0; i < left.length(); i++) {
			// Counts the entries still at inviteStatus 2. One means exactly one of the two joined
			// users was removed.
			joined += left.getJSONObject(i).getInt("inviteStatus") == 2 ? 1 : 0;
		}
		assertEquals(1, joined);

		// 有两条新的报名消息：更多按钮上的角标和菜单里“报名审核”一项都显示 2
		StatisticsController.addCount(context, "g-part", 2);
		// The broadcast tells the open screen to re-read the applicant count that addCount just
		// stored.
		context.sendBroadcast(new Intent("cn.evledex.android.calendar.MESSAGE_CHANGED"));
		// Drains the main looper so the receiver and the UI refresh run before the badge is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		View more = list.findViewById(R.id.iv_header_more);
		// The badge is the second child of the more button's parent.
		TextView badge = (TextView) ((ViewGroup) more.getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		more.performClick();
		// Clicking more shows a popup. Its first child is the applicant entry, and its third child
		// opens mass texting.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View applicants = ((ViewGroup) menu.getContentView()).getChildAt(0);
		assertEquals("2", ((TextView) applicants.findViewById(R.id.count)).getText().toString());
		applicants.performClick();
		assertEquals(ApplicantActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// The menu is opened again and re-fetched, so the third entry is clicked on a current
		// popup.
		more.performClick();
		menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) menu.getContentView()).getChildAt(2).performClick();
		assertEquals(MassTextingActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		list.findViewById(R.id.item_radar).performClick();
		assertEquals(LocationShareActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aStartedEventKeepsItsParticipantsAndOthersOnlyLook() throws Exception {
		JSONObject[] sessions = event("g-started");
		AppTests.logIn(sessions[0]);
		// The local copy starts 3600000 ms, one hour, in the past and has eventStatus 2. Either
		// can mark it as started.
		CEvent started = new CEvent().setGid("g-started").setDtstart(System.currentTimeMillis() - 3600000L);
		started.setEventStatus(2);
		// The local copy is saved before the list opens, so the screen can see that the event has
		// started.
		EventController.addEventWithAttendee(context, started, new CAttendees().setAttendeesStatus(1));
		ParticipateActivity list = open("g-started");
		ListView lv = (ListView) list.findViewById(R.id.lv_event_participates);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Drains the looper so the toast is posted before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("活动已开始，不能删除参与人", ShadowToast.getTextOfLatestToast());
		// All three rows remain, so nothing was removed on the server's behalf.
		assertEquals(3, lv.getAdapter().getCount());

		// 报了名的小明打开同一张名单：没有菜单，长按也没有删除
		AppTests.logIn(sessions[1]);
		list = open("g-started");
		// INVISIBLE, not GONE, is what a non-creator gets for the more button.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.iv_header_more).getVisibility());
		// Holds the latest dialog reference. If the long press made a new dialog, assertSame would
		// see a different object.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		lv = (ListView) list.findViewById(R.id.lv_event_participates);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}
}
