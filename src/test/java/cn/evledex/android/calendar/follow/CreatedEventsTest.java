/*
 * Checks that a profile screen counts and lists only the events its own user created. Two users
 * each put one event on the server; the phone logs in as the second, opens the first user's
 * profile by user id, then opens its own profile by IM account. The created-count tile must read 1
 * before its list is opened, and list rows are read only after the main looper has run long enough
 * to lay them out.
 */
package cn.evledex.android.calendar.follow;

import static cn.evledex.android.calendar.userinfo.ServerApi.signUp;
import static cn.evledex.android.calendar.userinfo.ServerApi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.follow.net.FollowType;
import cn.evledex.android.calendar.follow.ui.FollowActitity;
import cn.evledex.android.calendar.userinfo.ServerApi;
import cn.evledex.android.calendar.userinfo.ShowUserInfoActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 别人的资料页列出他发起的活动 */
@RunWith(RobolectricTestRunner.class)
public class CreatedEventsTest {

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	@Test
	public void aProfileListsTheEventsTheUserCreated() throws Exception {
		JSONObject other = signUp("13600000003", "小孙", "pw3");
		// Both events start one day from now (86400000 ms) and end one hour after that.
		long t = System.currentTimeMillis() + 86400000L;
		// The request body is built as a JSON string; dtStart and dtEnd are inserted as bare
		// numbers.
		ServerApi.post("/event/putEvent.do", "{\"sid\":\"" + other.getString("sid") + "\",\"event\":{\"gid\":\"sun1\",\"title\":\"小孙的聚会\",\"dtStart\":"
				+ t + ",\"dtEnd\":" + (t + 3600000) + "}}");
		JSONObject li = signUp("13600000005", "小李", "pw5");
		ServerApi.post("/event/putEvent.do", "{\"sid\":\"" + li.getString("sid") + "\",\"event\":{\"gid\":\"li1\",\"title\":\"小李的聚会\",\"dtStart\":"
				+ t + ",\"dtEnd\":" + (t + 3600000) + "}}");
		// Logging in as the second user makes the profile opened next someone else's.
		ServerApi.logIn("13600000005", "pw5");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ShowUserInfoActivity.startByUserId(host, other.getInt("userId"));
		final ShowUserInfoActivity profile = Robolectric.buildActivity(ShowUserInfoActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		final View created = profile.findViewById(R.id.item_count_created);
		// A count of 1 shows the logged-in user's own event is not counted on the other user's
		// profile.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(((TextView) created.findViewById(R.id.value)).getText().toString());
			}
		});
		created.performClick();
		// Runs the work the click posted, which starts loading the list.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) profile.findViewById(R.id.listview_activities);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Data rows exist once the count exceeds the header and footer views.
				return list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		// Lets 100 ms pass so the list lays out its child views before one is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Child views are indexed from the first visible position, so the header count minus that
		// position gives the child for the first data row.
		View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		assertEquals("小孙的聚会", ((TextView) row.findViewById(R.id.title)).getText().toString());

		// 自己的资料页从聊天里的头像打开（按 im 账号），列的是自己发起的活动
		ShowUserInfoActivity.startByImAccount(host, CalAccountSharedPrefUtils.loadAccount(host).getImAccount());
		ShowUserInfoActivity own = Robolectric.buildActivity(ShowUserInfoActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		own.findViewById(R.id.item_count_created).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView ownList = (ListView) own.findViewById(R.id.listview_activities);
		// For the user's own profile the test only checks that the list is not empty.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ownList.getCount() > ownList.getHeaderViewsCount() + ownList.getFooterViewsCount();
			}
		});
	}
}
