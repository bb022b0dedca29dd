/*
 * Exercises the event plaza on the main screen against events another user publishes on the test
 * server. The first test covers paging, pull-to-refresh putting new events first, reporting a
 * logged-in user's location, and opening an event. The second loads region data, then narrows the
 * list by region and by excluding past events. Helpers publish events, count data rows without
 * headers and footers, read a row's title, and synthesize a pull gesture.
 */
package cn.evledex.android.calendar.plaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.AppConfigPref;
import cn.evledex.android.calendar.data.LoadBasicDataService;
import cn.evledex.android.calendar.event.ui.PassiveEventActivity;
import cn.evledex.android.calendar.main.ui.CalMainActivity;
import cn.evledex.android.calendar.plaza.net.PublicEventItem;
import cn.evledex.android.calendar.userinfo.ServerApi;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 活动广场：服务器上别人发布的活动，分页、下拉刷新、筛选，点开活动 */
@RunWith(RobolectricTestRunner.class)
public class PlazaTest {

	/**
	 * Static, so the publisher signs up on the first call and the same sid is reused after that.
	 */
	private static String sid;

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/** 另一个用户发布一个活动，title 即 gid */
	private static void publish(String title, String regionCode, long dtEnd) throws Exception {
		if (sid == null) {
			sid = ServerApi.signUp("13900000001", "老王", "pw").getString("sid");
		}
		// The title doubles as the gid. The event runs for the hour ending at dtEnd.
		ServerApi.post("/event/putEvent.do", "{\"sid\":\"" + sid + "\",\"event\":{\"gid\":\"" + title + "\",\"title\":\"" + title
				+ "\",\"regionCode\":\"" + regionCode + "\",\"dtStart\":" + (dtEnd - 3600000) + ",\"dtEnd\":" + dtEnd + "}}");
		Thread.sleep(2); // createTime 是分页的游标，各不相同
	}

	private static Callable<Boolean> rows(final ListView list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Subtracts header and footer views so n counts only data rows.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n;
			}
		};
	}

	private static String title(ListView list, int row) {
		// The row is counted from the first data row, not from the list's first view.
		return ((PublicEventItem) list.getItemAtPosition(list.getHeaderViewsCount() + row)).title;
	}

	private static void pullDown(ListView list) throws Exception {
		long t = SystemClock.uptimeMillis();
		// Every event has timestamp t. The finger goes down at y 100, moves 5 and 10 px, then
		// drags to y 700 and lifts there.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 105, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 110, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 700, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	@Test
	public void thePlazaPagesAndRefreshesAndOpensAnEvent() throws Exception {
		long tomorrow = System.currentTimeMillis() + 86400000L;
		// Twenty-two events, more than the 20 rows of the first page, so a second page exists.
		for (int i = 0; i < 22; i++) {
			publish("活动" + i, "110100", tomorrow);
		}
		// 登录过的用户：广场定位后把位置传给服务器
		final int userId = ServerApi.signUp("13900000002", "小吴", "pw").getInt("userId");
		ServerApi.logIn("13900000002", "pw");
		CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.pull_to_refresh_listview);
		ServerApi.waitFor(rows(list, 20));
		// Newest first, so the last one published leads.
		assertEquals("活动21", title(list, 0));
		// The local server object is found through a system property and queried by reflection,
		// polling until userGeo returns a location for this user.
		final Object server = System.getProperties().get("localserver.started");
		ServerApi.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return server.getClass().getMethod("userGeo", int.class).invoke(server, userId) != null;
			}
		});

		// 下拉：重新定位后从第一页加载，新发布的在最前
		publish("新活动", "110100", tomorrow);
		pullDown(list);
		ServerApi.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "新活动".equals(title(list, 0));
			}
		});

		// 滚到底：加载下一页
		list.setSelection(list.getCount() - 1);
		// count includes headers and footers, so more than 22 means the next page has arrived.
		ServerApi.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 22;
			}
		});
		// After the refresh, row 0 is 新活动, and row k for k ≥ 1 is 活动(22−k), so row 20 is 活动2. That
		// is the first row of the second page, since the first page held 新活动 and 活动21 down to 活动3.
		assertEquals("活动2", title(list, 20));

		// The position just past the headers is the first data row.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PassiveEventActivity.class.getName(), open.getComponent().getClassName());
		// The extra equals the title because publish uses the title as the gid.
		assertEquals("新活动", open.getStringExtra("gid"));
	}

	@Test
	public void theFiltersNarrowTheList() throws Exception {
		long now = System.currentTimeMillis();
		// Two events are in region 310100, and one of those ended a day ago. The third is in
		// 110100.
		publish("北京的", "110100", now + 86400000L);
		publish("上海的", "310100", now + 86400000L);
		publish("上海过去的", "310100", now - 86400000L);
		// 宿主替应用跑它启动时要的基础数据服务（地区、热门城市）
		Robolectric.buildService(LoadBasicDataService.class).create().startCommand(0, 1);
		// The plaza's region popup needs the hot city data before its grid can fill.
		ServerApi.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppConfigPref.getHotCity().length() > 0;
			}
		});
		CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.pull_to_refresh_listview);
		ServerApi.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The three events plus header and footer views, so the unfiltered list has
				// loaded.
				return list.getCount() > 4;
			}
		});

		// 地区：弹出框里的热门城市
		main.findViewById(R.id.plaza_region).performClick();
		final PopupWindow regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		final GridView hot = (GridView) regions.getContentView().findViewById(R.id.plaza_region_grid);
		ServerApi.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the grid has an adapter with more than one item before clicking
				// position 1.
				return hot.getAdapter() != null && hot.getAdapter().getCount() > 1;
			}
		});
		hot.performItemClick(null, 1, 1);
		// After the region click, both 310100 events remain.
		ServerApi.waitFor(rows(list, 2));
		// The past event was published last, so it leads.
		assertEquals("上海过去的", title(list, 0));
		assertEquals("上海市", ((TextView) main.findViewById(R.id.plaza_filter_region_text)).getText().toString());

		// 时间：只看未过期的
		main.findViewById(R.id.plaza_filter_expire).performClick();
		// The expiry popup's first child is the list of choices.
		ListView choices = (ListView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView()).getChildAt(0);
		choices.performItemClick(null, 1, 1);
		// Choice 1 leaves one row: the 310100 event that has not yet ended.
		ServerApi.waitFor(rows(list, 1));
		assertEquals("上海的", title(list, 0));
	}
}
