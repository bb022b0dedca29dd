/*
 * Robolectric tests of the vote flow against the server that AppTests starts before each test. The
 * first test sets up the owner's event and a member on the server, then saves the owner's own copy
 * of the event locally. It creates a vote through CreateVoteActivity and hands that result back to
 * VoteDetailActivity by hand. It then casts a vote on the card, finishes the vote through its
 * confirm dialog and checks the server's isFinish. Finally it renders the member's stored discuss
 * history with DiscussAdapter and follows the click into VoteDetailActivity. The second test
 * checks that a user outside the event gets the no-permission text and no create button.
 */
package cn.evledex.android.calendar.vote;

import static cn.evledex.android.calendar.AppTests.post;
import static cn.evledex.android.calendar.AppTests.session;
import static cn.evledex.android.calendar.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.chat.adapter.DiscussAdapter;
import cn.evledex.android.calendar.chat.net.parsers.ImDiscussSearchParser;
import cn.evledex.android.calendar.chat.net.type.ImDiscussType;
import cn.evledex.android.calendar.chat.widget.ImVoteReceiveView;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.db.EventDBManager;
import cn.evledex.android.calendar.im.db.ImDbMsgController;
import cn.evledex.android.calendar.vote.ui.CreateVoteActivity;
import cn.evledex.android.calendar.vote.ui.VoteDetailActivity;
import cn.evledex.android.calendar.vote.widget.VoteDetailCardView;

import com.easemob.chat.EMMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** 投票：创建者在投票页发起投票、投下一票、结束投票；讨论组里出现这条投票，点开即到投票页 */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {

	/**
	 * The Robolectric application, used for the local database writes and for building the
	 * stranger's intent.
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

	/**
	 * getChildCount counts only the rows the ListView has attached, so this gives null until the
	 * card is laid out; the waits below poll it for that reason.
	 */
	private static VoteDetailCardView card(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof VoteDetailCardView) {
				return (VoteDetailCardView) list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void theOwnerStartsAVoteCastsItAndFinishesIt() throws Exception {
		// session gives back the sid used in posts, plus the userId and chatUser that the
		// discuss-history steps read later.
		final JSONObject owner = session("vote-owner", "领队");
		// dtStart 1 and dtEnd Long.MAX_VALUE / 2 give the event a span that takes in any time the
		// test runs at.
		post("/event/putEvent.do", new JSONObject().put("sid", owner.getString("sid")).put("event", new JSONObject()
				.put("gid", "g-vote").put("title", "周末爬山").put("dtStart", 1).put("dtEnd", Long.MAX_VALUE / 2)));
		JSONObject member = session("vote-member", "队员");
		post("/event/updateInviteStatus.do", new JSONObject().put("sid", member.getString("sid")).put("gid", "g-vote")
				.put("inviteStatus", 2));
		// From here the app acts as the owner; the stranger test logs in a non-member instead.
		AppTests.logIn(owner);
		// 同步下来的自己的活动（source 0）：可以发起和结束投票
		EventDBManager.saveEvent(context, new CEvent().setGid("g-vote").setTitle("周末爬山").setSource(0).setOwnerName("领队"), null);

		// 活动详情页打开投票页：还没有投票
		Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
		// Robolectric records the started intent rather than launching it, so the next line builds
		// VoteDetailActivity from that intent and runs it through setup().
		VoteDetailActivity.start(detail, "g-vote", 0);
		final VoteDetailActivity votes = Robolectric.buildActivity(VoteDetailActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// Loading is asynchronous, so the test polls until the empty-list message shows
		// loadingVoteEmpty.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return votes.getString(R.string.loadingVoteEmpty).equals(emptyText(votes));
			}
		});

		// 发起：标题、两个选项，单选
		assertEquals(View.VISIBLE, votes.findViewById(R.id.header_right_button).getVisibility());
		// The create intent is kept because receiveResult further on has to be given the same
		// intent.
		votes.findViewById(R.id.header_right_button).performClick();
		Intent createIntent = shadowOf(votes).getNextStartedActivity();
		final CreateVoteActivity create = Robolectric.buildActivity(CreateVoteActivity.class, createIntent).setup().get();
		((EditText) create.findViewById(R.id.vote_title)).setText("哪天出发");
		option(create, 0, "周六");
		// With only one option filled, the submit must leave CreateVoteActivity open.
		create.findViewById(R.id.header_right_button).performClick();
		assertFalse("one option is not enough", create.isFinishing());
		option(create, 1, "周日");
		create.findViewById(R.id.header_right_button).performClick();
		// The second submit goes to the server, so the activity finishes some time later and the
		// test polls for it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return create.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		// Robolectric does not pass results between activities built separately, so the test hands
		// create's RESULT_OK to votes itself.
		shadowOf(votes).receiveResult(createIntent, Activity.RESULT_OK, null);

		final ListView list = (ListView) votes.findViewById(R.id.pulldown_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return card(list) != null;
			}
		});
		VoteDetailCardView card = card(list);
		assertEquals("哪天出发", ((TextView) card.findViewById(R.id.title)).getText().toString());

		// 投票：勾周日，投下去后改为显示票数
		ArrayList<CheckBox> boxes = new ArrayList<CheckBox>();
		// collect finds one CheckBox per option, so two options give 2.
		collect(card, boxes);
		assertEquals(2, boxes.size());
		// Index 1 is the second option, 周日.
		boxes.get(1).performClick();
		card.getCast().performClick();
		// card(list) is looked up again on each poll because a reload may put a new card view in
		// the list; after the cast, the card has a count_textView.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				VoteDetailCardView c = card(list);
				return c != null && c.findViewById(R.id.count_textView) != null;
			}
		});

		// 结束：确认后重新载入，投票显示已结束
		card(list).getFinish().performClick();
		// The finish button opens a confirm dialog; clicking its positive button sends the finish.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The finish is checked on the server: the first entry of var must report isFinish 1.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return post("/vote/queryVoteDetailBatch.do", new JSONObject().put("sid", owner.getString("sid"))
						.put("gid", "g-vote")).getJSONArray("var").getJSONObject(0).getInt("isFinish") == 1;
			}
		});

		// 队员的讨论组历史里有这次发起的投票；点这一行打开投票页并定位到它
		ArrayList<ImDiscussType> history = new ArrayList<ImDiscussType>(new ImDiscussSearchParser().parse(post(
				"/discuss/query.do", new JSONObject().put("sid", member.getString("sid")).put("gid", "g-vote")
						.put("discussId", 0).put("pageSize", 20))).getDiscussList());
		// The member's discuss history from /discuss/query.do (discussId 0, pageSize 20) is
		// written to the local database under the member's userId and chat user name.
		ImDbMsgController.addDiscussMsgToDB(context, member.getInt("userId"), member.getJSONObject("chatUser")
				.getString("userName"), "g-vote", history);
		ArrayList<EMMessage> rows = ImDbMsgController.searchDiscussFromDB(context, member.getInt("userId"), "g-vote", 0, 20);
		// Two rows come back, and row 0 must be the vote message.
		assertEquals(2, rows.size());
		Activity discuss = Robolectric.buildActivity(Activity.class).setup().get();
		// A FrameLayout stands in as the parent view so that getView can inflate the row.
		View row = new DiscussAdapter(discuss, rows).getView(0, null, new FrameLayout(discuss));
		assertTrue(row instanceof ImVoteReceiveView);
		TextView content = (TextView) row.findViewById(R.id.tv_chatcontent);
		assertTrue(content.getText().toString().contains("哪天出发"));
		// Clicking the content must start VoteDetailActivity with the event gid and a positive
		// voteid.
		content.performClick();
		Intent open = shadowOf(discuss).getNextStartedActivity();
		assertNotNull(open);
		assertEquals(VoteDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("g-vote", open.getStringExtra("eventgid"));
		assertTrue(open.getIntExtra("voteid", 0) > 0);
	}

	@Test
	public void onlyTheEventsPeopleSeeItsVotes() throws Exception {
		JSONObject owner = session("vote-owner2", "领队");
		post("/event/putEvent.do", new JSONObject().put("sid", owner.getString("sid")).put("event", new JSONObject()
				.put("gid", "g-vote2").put("title", "读书会").put("dtStart", 1).put("dtEnd", Long.MAX_VALUE / 2)));
		JSONObject stranger = session("vote-stranger", "路人");
		// The stranger has a session but never took part in g-vote.
		AppTests.logIn(stranger);
		Intent intent = new Intent(context, VoteDetailActivity.class);
		// putVoteExtras is given the same gid and 0 that start was given in the first test.
		VoteDetailActivity.putVoteExtras(intent, "g-vote2", 0);
		final VoteDetailActivity votes = Robolectric.buildActivity(VoteDetailActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list shows loadingVoteNoAuth instead of the empty message.
				return votes.getString(R.string.loadingVoteNoAuth).equals(emptyText(votes));
			}
		});
		// 不是自己的活动：不能发起投票
		assertEquals(View.INVISIBLE, votes.findViewById(R.id.header_right_button).getVisibility());
	}

	/**
	 * Depth-first walk: every CheckBox under v is added in child order, so options keep their
	 * on-screen order.
	 */
	private static void collect(View v, ArrayList<CheckBox> out) {
		if (v instanceof CheckBox) {
			out.add((CheckBox) v);
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** 列表为空时提示的文字 */
	private static String emptyText(Activity votes) {
		// The message comes from the loading view's tv_loading_message, which shows the empty and
		// no-permission texts the tests wait for.
		return ((TextView) votes.findViewById(R.id.loading_view).findViewById(R.id.tv_loading_message)).getText().toString();
	}

	/** 创建页的第 index 个选项输入框 */
	private static void option(Activity create, int index, String text) {
		// The test fills rows 0 and 1 without adding any, so CreateVoteActivity must already show
		// at least two option rows after setup.
		android.view.ViewGroup container = (android.view.ViewGroup) create.findViewById(R.id.options_container);
		((EditText) container.getChildAt(index).findViewById(R.id.edit_text)).setText(text);
	}
}
