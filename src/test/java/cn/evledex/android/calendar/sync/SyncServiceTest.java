/*
 * Tests event synchronisation between the local event database and the test server. Each test logs
 * in, places events on the server through its HTTP endpoints and in the local database, then
 * starts SyncService the way the main screen does. It then polls in 20 ms rounds, up to 500, until
 * the local and server states settle. One test covers uploads, downloads and paging; the other
 * covers deletions made on either side.
 */
package cn.evledex.android.calendar.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.db.EventDBManager;
import cn.evledex.android.calendar.main.ui.CalMainActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 事件同步：登录后主页面启动同步，本地新建的活动传上去，服务器上的活动拉下来 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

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
	 * Maps the account's local events by title. Titles within each test are unique, so no entry is
	 * overwritten and the map size equals the number of events.
	 */
	private Map<String, CEvent> local(CalAccount account) {
		Map<String, CEvent> byTitle = new HashMap<String, CEvent>();
		for (CEvent e : EventController.getEventsByAccount(context, account)) {
			byTitle.put(e.getTitle(), e);
		}
		return byTitle;
	}

	/** 主页面登录时所起的同步服务 */
	private void startSync() {
		CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
		Intent started = shadowOf(main).getNextStartedService();
		while (!SyncService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(main).getNextStartedService();
		}
		Robolectric.buildService(SyncService.class, started).create().startCommand(0, 1);
	}

	/**
	 * One day ahead in milliseconds (86400000). It is computed once when the class loads, so the
	 * events sent to the server and the assertions use the same value.
	 */
	private static final long START = System.currentTimeMillis() + 86400000L;

	/** 别的设备上建的活动 */
	private static JSONObject put(String sid, String gid, String title) throws Exception {
		return AppTests.post("/event/putEvent.do", new JSONObject().put("sid", sid).put("event", new JSONObject()
				.put("gid", gid).put("title", title).put("dtStart", START).put("dtEnd", START + 3600000L)));
	}

	@Test
	public void theMainScreenSyncsLocalAndServerEvents() throws Exception {
		String sid = AppTests.logIn("sync-user", "小周").getString("sid");
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(context);
		put(sid, "other-device-1", "读书会");
		// 服务器一页给 50 个：再有 50 个，同步要接着取第二页
		for (int i = 0; i < 50; i++) {
			put(sid, "page-" + i, "第" + i + "场");
		}
		// 本机离线建的活动
		CEvent offline = EventController.createDefaultEvent(CalendarController.getCalendar(context, account.getAccount())
				.getRowId(), null).setTitle("晨跑").setSynced(0);
		EventDBManager.saveEvent(context, offline, null);

		startSync();
		Map<String, CEvent> events = local(account);
		// Waits until all 52 events are local, the offline event is marked synced (1), and the
		// account holds a positive last synced version.
		for (int i = 0; i < 500 && !(events.size() == 52 && events.get("晨跑").getSynced() == 1
				&& CalAccountSharedPrefUtils.loadAccount(context).getLastSyncedVersion() > 0); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			events = local(account);
		}
		assertEquals(52, events.size());
		// The downloaded event keeps the start time it was created with on the server.
		assertEquals(START, events.get("读书会").getDtstart());
		assertEquals(1, events.get("晨跑").getSynced());
		assertTrue(CalAccountSharedPrefUtils.loadAccount(context).getLastSyncedVersion() > 0);
	}

	@Test
	public void deletionsOnEitherSideReachTheOther() throws Exception {
		String sid = AppTests.logIn("sync-deleter", "小郑").getString("sid");
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(context);
		long calendar = CalendarController.getCalendar(context, account.getAccount()).getRowId();
		// Each title names its case: index 0 is deleted only locally, index 1 is deleted only on
		// the server, and index 2 is edited locally (dirty) but deleted on the server. All three
		// start with a shared gid, synced set to 1, and source 0.
		String[] titles = {"删在本机", "删在服务器", "改了但服务器已删"};
		for (int i = 0; i < titles.length; i++) {
			put(sid, "gid-" + i, titles[i]);
			CEvent e = EventController.createDefaultEvent(calendar, null).setGid("gid-" + i).setTitle(titles[i])
					.setSynced(1).setSource(0);
			EventDBManager.saveEvent(context, i == 0 ? e.setDeleted(1) : i == 2 ? e.setDirty(1) : e, null);
		}
		// Only gid-1 and gid-2 are deleted on the server. gid-0 stays there until the sync pushes
		// the local deletion.
		for (int i = 1; i < titles.length; i++) {
			AppTests.post("/event/delEvent.do", new JSONObject().put("sid", sid).put("gid", "gid-" + i));
		}

		startSync();
		String gone = "";
		// Waits until no local events remain and the server's deletion list, read from version 0,
		// contains gid-0.
		for (int i = 0; i < 500 && !(local(account).isEmpty() && gone.contains("gid-0")); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			gone = AppTests.post("/event/syncEvent.do", new JSONObject().put("sid", sid).put("version", 0))
					.getJSONObject("var").getJSONArray("delEvents").toString();
		}
		// An empty map prints as {}. Even the event edited locally must give way to the server's
		// deletion.
		assertEquals("{}", local(account).toString());
		assertTrue(gone.contains("gid-0"));
	}
}
