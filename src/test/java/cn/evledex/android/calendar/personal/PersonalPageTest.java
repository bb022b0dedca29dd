/*
 * Covers the "me" tab of the main screen. A signed-in user sees their nickname, follower count and
 * synced events, and can reach event detail, the follower list and settings from there. Without an
 * account, the tab routes to login; after logging in and running the sync service the host starts,
 * the account's events appear. Users, follows and events are set up on the test server through
 * ServerApi before the UI is built.
 */
package cn.evledex.android.calendar.personal;

import static cn.evledex.android.calendar.userinfo.ServerApi.post;
import static cn.evledex.android.calendar.userinfo.ServerApi.signUp;
import static cn.evledex.android.calendar.userinfo.ServerApi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.event.ui.EventDetailActivity;
import cn.evledex.android.calendar.follow.net.FollowType;
import cn.evledex.android.calendar.follow.ui.FollowActitity;
import cn.evledex.android.calendar.main.ui.CalMainActivity;
import cn.evledex.android.calendar.setting.ui.SettingActivity;
import cn.evledex.android.calendar.sync.SyncService;
import cn.evledex.android.calendar.userinfo.LoginActivity;
import cn.evledex.android.calendar.userinfo.ServerApi;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** “我”标签：自己的资料、关注和粉丝数、同步下来的自己的活动，以及从这里去的页面 */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageTest {

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/**
	 * Builds the main screen, clicks the third tab, and idles the looper so the tab's content is
	 * laid out.
	 */
	private static CalMainActivity meTab() {
		CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tabWidget)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * Reads and consumes the next started intent, returning its target class name.
	 */
	private static String next(CalMainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void myPageShowsMyCountsAndMySyncedEvents() throws Exception {
		JSONObject me = signUp("13700000001", "小李", "pw1");
		JSONObject fan = signUp("13700000002", "小张", "pw2");
		// The second user follows the first, so the first user's follower count should become 1.
		post("/user/follow/save.do", "{\"sid\":\"" + fan.getString("sid") + "\",\"toUserId\":" + me.getInt("userId") + "}");
		// The event starts one day ahead and lasts 3600000 ms, one hour.
		long t = System.currentTimeMillis() + 86400000L;
		post("/event/putEvent.do", "{\"sid\":\"" + me.getString("sid") + "\",\"event\":{\"gid\":\"mine1\",\"title\":\"我的活动\",\"dtStart\":"
				+ t + ",\"dtEnd\":" + (t + 3600000) + "}}");
		ServerApi.logIn("13700000001", "pw1");

		final CalMainActivity main = meTab();
		final ListView list = (ListView) main.findViewById(R.id.personal_middle_listview);
		final TextView fans = (TextView) main.findViewById(R.id.text_fans_count);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both data rows beyond the header and the follower count. They can
				// arrive separately.
				return list.getCount() > list.getHeaderViewsCount() && "1".equals(fans.getText().toString());
			}
		});
		assertEquals("小李", ((TextView) main.findViewById(R.id.txt_nickName)).getText().toString());
		int row = list.getHeaderViewsCount();
		// Scrolling to the first data row makes sure it is laid out. ListView children cover only
		// the visible rows, so the child index is the position minus getFirstVisiblePosition. For
		// example, with row 1 and first visible 1, the index is child 0.
		list.setSelection(row);
		shadowOf(Looper.getMainLooper()).idle();
		TextView title = (TextView) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.item_title);
		assertEquals("我的活动", title.getText().toString());

		// The same child view and adapter position are passed to the click, as a real tap would
		// give.
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), open.getComponent().getClassName());
		main.findViewById(R.id.layout_fans).performClick();
		Intent follow = shadowOf(main).getNextStartedActivity();
		assertEquals(FollowActitity.class.getName(), follow.getComponent().getClassName());
		// The tag extra chooses the follower page of FollowActitity.
		assertEquals("frgmt_follower", follow.getStringExtra("tag"));
		// 粉丝列表里有他
		final ListView fansList = (ListView) Robolectric.buildActivity(FollowActitity.class, follow).setup().get()
				.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Real rows exist once the count exceeds the headers plus the footers.
				return fansList.getCount() > fansList.getHeaderViewsCount() + fansList.getFooterViewsCount();
			}
		});
		// The first data row's item is the user who followed in the setup above.
		assertEquals("小张", ((FollowType) fansList.getItemAtPosition(fansList.getHeaderViewsCount())).nickname);
		main.findViewById(R.id.personalpage_weather_setting).performClick();
		assertEquals(SettingActivity.class.getName(), next(main));
	}

	@Test
	public void withoutAnAccountTheMeTabAsksToLogInThenListsTheAccountsEvents() throws Exception {
		JSONObject me = signUp("13700000003", "小周", "pw3");
		long t = System.currentTimeMillis() + 86400000L;
		// This account's event is put on the server but never synced. Only after login should it
		// appear locally.
		post("/event/putEvent.do", "{\"sid\":\"" + me.getString("sid") + "\",\"event\":{\"gid\":\"mine3\",\"title\":\"小周的活动\",\"dtStart\":"
				+ t + ",\"dtEnd\":" + (t + 3600000) + "}}");
		ActivityController<CalMainActivity> shown = Robolectric.buildActivity(CalMainActivity.class).setup();
		CalMainActivity main = shown.get();
		((ViewGroup) main.findViewById(R.id.tabWidget)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.add_event_button).performClick();
		// next consumes this intent, so the following getNextStartedActivity returns the one
		// started by the head image click.
		assertEquals(LoginActivity.class.getName(), next(main));
		main.findViewById(R.id.img_head).performClick();
		// Pausing and stopping the main screen mimics it going to the background while login is
		// shown.
		shown.pause().stop();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());

		// 在那里登录，回到“我”：列表里有这个账户的活动
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
		((EditText) login.findViewById(R.id.phone_edtiText)).setText("13700000003");
		((EditText) login.findViewById(R.id.password_edtiText)).setText("pw3");
		// The test passes once the login activity finishes itself.
		login.findViewById(R.id.login_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		// 宿主替应用跑登录后它启动的同步服务，再回到主页面
		Intent sync;
		// Started services are taken one at a time until the sync service is found, and any others
		// are discarded.
		do {
			sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!SyncService.class.getName().equals(sync.getComponent().getClassName()));
		// Creates the service and delivers one start command, with flags 0 and startId 1.
		Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
		// Restarting and resuming brings the main screen back to the foreground so the me tab
		// reloads its list.
		shown.restart().resume();
		final ListView list = (ListView) main.findViewById(R.id.personal_middle_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > list.getHeaderViewsCount();
			}
		});
		int row = list.getHeaderViewsCount();
		list.setSelection(row);
		shadowOf(Looper.getMainLooper()).idle();
		TextView title = (TextView) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.item_title);
		assertEquals("小周的活动", title.getText().toString());
	}
}
