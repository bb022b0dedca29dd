/*
 * Follows another user from the profile screen, then unfollows from the following list and checks
 * that the list is empty once the profile's result comes back. Screens are built from the intents
 * the previous screen started. Each change of state is awaited through the follow-state label,
 * because the server reply lands on the main thread; the label moves between the follow_plus and
 * follow strings.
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

/** 别人的资料页：关注，关注列表里有他；从列表点开他取消关注，回到列表时他已不在 */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/**
	 * Condition for waitFor: true once the view exists and shows exactly want; a missing view
	 * gives false rather than an exception.
	 */
	private static Callable<Boolean> text(final Activity a, final int id, final String want) {
		return new Callable<Boolean>() {
			public Boolean call() {
				TextView v = (TextView) a.findViewById(id);
				return v != null && want.equals(v.getText().toString());
			}
		};
	}

	@Test
	public void followFromTheProfileAndUnfollowFromTheList() throws Exception {
		// The user to be followed; its userId comes from the signUp reply.
		JSONObject other = signUp("13600000002", "小赵", "pw2");
		signUp("13600000001", "小钱", "pw1");
		// Logging in with the second account makes it the follower.
		ServerApi.logIn("13600000001", "pw1");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();

		ShowUserInfoActivity.startByUserId(host, other.getInt("userId"));
		final ShowUserInfoActivity profile = Robolectric.buildActivity(ShowUserInfoActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		waitFor(text(profile, R.id.txt_nickname, "小赵"));
		// Before following, the label shows follow_plus.
		assertEquals(profile.getString(R.string.follow_plus), ((TextView) profile.findViewById(R.id.txt_follow_state)).getText().toString());
		profile.findViewById(R.id.followButton).performClick();
		waitFor(text(profile, R.id.txt_follow_state, profile.getString(R.string.follow)));

		FollowActitity.startFollowing(host);
		final FollowActitity following = Robolectric.buildActivity(FollowActitity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) following.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Rows beyond the header and footer views mean the following list has loaded.
				return list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		int row = list.getHeaderViewsCount();
		// The first data position holds the followed user's FollowType entry.
		assertEquals("小赵", ((FollowType) list.getItemAtPosition(row)).nickname);
		// Lets 100 ms pass so the row views exist before getChildAt is used.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The child index is the position minus the first visible position; the id argument is 0.
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, 0);
		Intent open = shadowOf(following).getNextStartedActivity();
		final ShowUserInfoActivity again = Robolectric.buildActivity(ShowUserInfoActivity.class, open).setup().get();
		waitFor(text(again, R.id.txt_follow_state, again.getString(R.string.follow)));
		again.findViewById(R.id.followButton).performClick();
		// Unfollowing asks for confirmation; the positive button confirms it.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(text(again, R.id.txt_follow_state, again.getString(R.string.follow_plus)));
		again.finish();
		// The profile's result goes back to the list together with the same intent that opened the
		// profile.
		shadowOf(following).receiveResult(open, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		// Checked at once without waiting: after the result, the list must hold nothing but its
		// header and footer views.
		assertEquals("no one left", list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
	}
}
