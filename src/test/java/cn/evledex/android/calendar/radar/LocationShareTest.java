/*
 * Tests location sharing between the radar screen, ShareLocationService and the local server.
 * Services are not run automatically under Robolectric, so each test creates the service itself.
 * lastStart then collects the start intents the app issued, and the test hands them to
 * onStartCommand with rising start ids. The first test seeds two users on the server and locally,
 * registers the service's binder for bindService, then agrees to share and later stops. The second
 * deletes the event locally and checks that the change broadcast ends the share and stops the
 * service.
 */
package cn.evledex.android.calendar.radar;

import static cn.evledex.android.calendar.AppTests.post;
import static cn.evledex.android.calendar.AppTests.session;
import static cn.evledex.android.calendar.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.participate.ParticipateController;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.radar.service.ShareLocationService;
import cn.evledex.android.calendar.radar.ui.LocationShareActivity;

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

import java.util.Arrays;
import java.util.concurrent.Callable;

/** 雷达：参与人打开位置共享，同意共享后服务上报自己的位置，地图和名单里出现也在共享的人 */
@RunWith(RobolectricTestRunner.class)
public class LocationShareTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/**
	 * Reports a fixed position for the one event g-radar, with the given isNeed flag, and returns
	 * the server's JSON reply.
	 */
	private static JSONObject share(JSONObject who, int isNeed) throws Exception {
		return post("/radar/share/position.do", new JSONObject().put("sid", who.getString("sid")).put("longitude", 116.40)
				.put("latitude", 39.91).put("eventList", new JSONArray().put(new JSONObject().put("gid", "g-radar")
						.put("isNeed", isNeed))));
	}

	@Test
	public void afterAgreeingToShareTheOthersWhoShareAppear() throws Exception {
		JSONObject owner = session("owner-radar", "领队");
		JSONObject friend = session("friend-radar", "小明");
		post("/event/putEvent.do", new JSONObject().put("sid", owner.getString("sid")).put("event", new JSONObject()
				.put("gid", "g-radar").put("title", "周末爬山").put("dtStart", 1).put("dtEnd", Long.MAX_VALUE / 2)));
		post("/event/updateInviteStatus.do", new JSONObject().put("sid", friend.getString("sid")).put("gid", "g-radar")
				.put("inviteStatus", 2).put("number", 1));
		// The friend reports a position first, so the server already holds one sharer when the
		// owner joins.
		share(friend, 0);

		AppTests.logIn(owner);
		CEvent event = new CEvent().setGid("g-radar").setDtstart(System.currentTimeMillis() + 86400000L);
		event.setTitle("周末爬山");
		CAttendees me = new CAttendees().setAttendeesName("领队").setAttendeesStatus(1);
		me.setUserId(owner.getInt("userId"));
		EventController.addEventWithAttendee(app, event, me);
		CAttendees other = new CAttendees().setAttendeesName("小明").setAttendeesStatus(2);
		other.setUserId(friend.getInt("userId"));
		// The local attendee list must name both users so the radar can match server positions to
		// people.
		ParticipateController.replaceAttendees(app, Arrays.asList(me, other), "g-radar");

		// 宿主绑定服务时交出它的 binder
		Intent bind = new Intent(app, ShareLocationService.class);
		ShareLocationService service = Robolectric.buildService(ShareLocationService.class, bind).create().get();
		// Any bindService call with this intent now connects to the hand-made service instance.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, ShareLocationService.class), service.onBind(bind));

		// 参与人列表页的雷达按钮
		Activity participants = Robolectric.buildActivity(Activity.class).setup().get();
		LocationShareActivity.start(participants, "g-radar");
		LocationShareActivity radar = Robolectric.buildActivity(LocationShareActivity.class,
				shadowOf(participants).getNextStartedActivity()).setup().get();
		// 服务还没有共享这个活动：问要不要共享，同意后服务收到共享的请求
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Start id 1 is the first command the service handles.
		service.onStartCommand(lastStart(), 0, 1);

		final ListView users = (ListView) radar.findViewById(R.id.slidingList);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two rows means the owner and the friend both appear in the list.
				return users.getAdapter().getCount() == 2;
			}
		});
		// The friend's next report gets back two positions for the event, which shows the owner's
		// position reached the server.
		assertEquals(2, share(friend, 1).getJSONArray("var").getJSONObject(0).getJSONArray("positions").length());

		// 再点一下信号灯并确认：停止共享，服务里不再有这个活动
		radar.findViewById(R.id.diffuse_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Start id 2 follows the earlier command. It carries the stop request produced by the
		// confirmation.
		service.onStartCommand(lastStart(), 0, 2);
		assertFalse(service.containsShare("g-radar"));
		assertEquals(0, users.getAdapter().getCount());
	}

	@Test
	public void aDeletedEventEndsItsSharingAndItsRadar() {
		CEvent event = new CEvent().setGid("g-gone").setDtstart(System.currentTimeMillis() + 86400000L);
		event.setTitle("周末爬山");
		// The event needs an attendee row before the service will share it.
		EventController.addEventWithAttendee(app, event, new CAttendees().setAttendeesStatus(1));
		// No bind intent is needed here: startShareAndNeed issues a start intent, and lastStart
		// picks it up.
		ShareLocationService service = Robolectric.buildService(ShareLocationService.class).create().get();
		ShareLocationService.startShareAndNeed(app, "g-gone");
		service.onStartCommand(lastStart(), 0, 1);
		assertTrue(service.containsShare("g-gone"));

		// 同步删掉了这个活动，广播活动变化
		EventController.deleteEventsByGid(app, "g-gone");
		app.sendBroadcast(new Intent("cn.evledex.android.calendar.EVENT_CHANGED"));
		// Idling delivers the broadcast to the service's receiver, which drops the share and calls
		// stopSelf.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(service.containsShare("g-gone"));
		assertTrue(shadowOf(service).isStoppedBySelf());
		// 这时再从消息里点开它的雷达：提示活动已删除，不开地图（onCreate 里 finish，系统不再 resume 它）
		LocationShareActivity radar = Robolectric.buildActivity(LocationShareActivity.class,
				LocationShareActivity.createIntent(app, "g-gone")).create().get();
		assertTrue(radar.isFinishing());
		assertEquals("活动已删除", ShadowToast.getTextOfLatestToast());
	}

	/** 最近一次交给共享服务的请求 */
	private Intent lastStart() {
		// Idling first records any starts still queued on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		Intent last = null;
		// The loop drains the whole queue of started services and keeps the last one aimed at
		// ShareLocationService. The next call therefore sees only newer starts, and it returns
		// null if there are none.
		for (Intent s; (s = shadowOf(app).getNextStartedService()) != null;) {
			if (ShareLocationService.class.getName().equals(s.getComponent().getClassName())) {
				last = s;
			}
		}
		return last;
	}
}
