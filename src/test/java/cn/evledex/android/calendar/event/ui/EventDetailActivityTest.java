/*
 * Drives the creator's event detail screen end to end against the server that AppTests.server()
 * sets up. Each test starts from an event that a freshly logged-in user created through the create
 * screen, then clicks through menus, dialogs and child screens and checks both the views and the
 * server's copy of the event. Child screens are reached by taking the intent the detail screen
 * started and building that activity, and their results return through receiveResult, so a test's
 * steps must follow the app's own order of screens. Waits poll a condition while letting the main
 * thread run, because network replies are delivered on it.
 */
package cn.evledex.android.calendar.event.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.im.utils.ImPreferenceUtils;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 创建者的活动详情：发布、从菜单修改或复制、设提醒、分享二维码和链接、记账 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailActivityTest {

	/**
	 * Application context, used here for string resources, the clipboard service, preferences and
	 * local event queries.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Session the server returned at login; serverEvent takes its sid and token to read the event
	 * as this user.
	 */
	private JSONObject me;

	private EventDetailActivity detail;

	/**
	 * Server id of the created event, read from the CEvent extra the detail screen was started
	 * with; server queries and local lookups are keyed on it.
	 */
	private String gid;

	@Before
	public void createEvent() throws Exception {
		// Must run before logIn, because logIn registers the phone number on this server.
		AppTests.server();
		me = EventScreens.logIn("领队");
		detail = EventScreens.createEvent("周末爬山");
		gid = ((CEvent) detail.getIntent().getSerializableExtra("CEvent")).getGid();
		// 建好后详情页先打开的分享页；详情页再从服务器取一遍活动（组织者名来自服务器）
		EventScreens.next(detail);
		// Tests start only once the organizer name from the server is shown, so they act on the
		// server's copy rather than only the local one.
		EventScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "领队".equals(((TextView) detail.findViewById(R.id.info_text)).getText().toString());
			}
		});
	}

	@After
	public void finish() throws Exception {
		// Pairs with AppTests.server() in the setup.
		AppTests.finish();
	}

	@Test
	public void publishingAfterTheConfirmSetsTheServerStatus() throws Exception {
		// The action button publishes after a confirm dialog; the button turning disabled is taken
		// as the sign that the server reply was handled.
		detail.findViewById(R.id.action_button).performClick();
		EventScreens.press(DialogInterface.BUTTON_POSITIVE);
		EventScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !detail.findViewById(R.id.action_button).isEnabled();
			}
		});
		// After publishing, the server's record of the event holds eventStatus 1.
		assertEquals(1, EventScreens.serverEvent(me, gid).getInt("eventStatus"));
	}

	@Test
	public void editingFromTheMenuUpdatesServerAndScreen() throws Exception {
		detail.findViewById(R.id.menu).performClick();
		// The menu is a popup window whose content view holds the items as children, so items are
		// picked by child index.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.getChildAt(0).performClick();
		// next consumes the started intent, so it is kept here to hand back to receiveResult as
		// the request intent.
		Intent edit = EventScreens.next(detail);
		final CreateEventActivity editor = EventScreens.open(edit);
		((EditText) editor.findViewById(R.id.edt_event_title)).setText("周日爬山");
		((EditText) editor.findViewById(R.id.detail_editor)).setText("王老师");
		((EditText) editor.findViewById(R.id.phone_editor)).setText("13812345678");
		// ivTitleRight submits the form; the editor finishes only after the save has gone through.
		editor.findViewById(R.id.ivTitleRight).performClick();
		EventScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return editor.isFinishing();
			}
		});
		// A finished editor without RESULT_OK would mean the save did not succeed.
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// Delivers the editor's parceled result to the detail screen as onActivityResult would,
		// using the intent that started the editor.
		shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, EventScreens.result(editor));
		assertEquals("周日爬山", ((TextView) detail.findViewById(R.id.event_title)).getText().toString());
		JSONObject server = EventScreens.serverEvent(me, gid);
		assertEquals("周日爬山", server.getString("title"));
		// 组织者和电话是修改时填的，不是账户的
		assertEquals("王老师", server.getString("senderNickname"));
		assertEquals("13812345678", server.getString("senderUserNumber"));
		// Reopening from the original intent starts the screen with the old local event, so only
		// the server reply can show the new organizer name.
		final EventDetailActivity again = EventScreens.open(detail.getIntent());
		EventScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "王老师".equals(((TextView) again.findViewById(R.id.info_text)).getText().toString());
			}
		});
	}

	@Test
	public void theNamesLineStartsWithTheFirstParticipant() throws Exception {
		// A second user's session is created straight on the server and joins with inviteStatus 2
		// and number 2; the number is what appears in brackets on the names line.
		JSONObject rider = AppTests.session("rider", "骑友乙");
		EventScreens.post("/event/updateInviteStatus.do", new JSONObject().put("sid", rider.getString("sid")).put("gid", gid)
				.put("inviteStatus", 2).put("number", 2));
		// 参与人页取回名单存在本机；回到详情再读（创建者自己不列出）
		detail.findViewById(R.id.statistics_button).performClick();
		// Opening the participants screen and waiting until its adapter has 2 entries is what
		// fills the local store that the names line reads.
		final ListView list = (ListView) EventScreens.open(EventScreens.next(detail)).findViewById(R.id.lv_event_participates);
		EventScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		final EventDetailActivity again = EventScreens.open(detail.getIntent());
		EventScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) again.findViewById(R.id.invite_text)).getText().length() > 0;
			}
		});
		// Expected text is the joining user's nickname followed by its count 2 in brackets, with
		// no entry for the creator.
		assertEquals("骑友乙(2)", ((TextView) again.findViewById(R.id.invite_text)).getText().toString());
	}

	@Test
	public void deletingFromTheMenuLeavesTheDiscussion() throws Exception {
		detail.findViewById(R.id.menu).performClick();
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.getChildAt(2).performClick();  // 删除
		EventScreens.press(DialogInterface.BUTTON_POSITIVE);
		// The success toast marks the delete as finished, since the screen gives no other signal.
		EventScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return context.getString(R.string.prompt_group_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After deleting, the event's discussion is no longer marked as received in the IM
		// preferences.
		assertFalse(ImPreferenceUtils.hadReceivedDiscussMsg(context, gid));
	}

	@Test
	public void aPlainDescriptionFromTheServerReplacesTheBlocksShown() throws Exception {
		// The server copy gets plain content while the local copy given to the screen holds one
		// JSON text block, so what is drawn shows which source was used.
		JSONObject server = EventScreens.serverEvent(me, gid).put("content", "带上水");
		EventScreens.post("/event/putEvent.do", new JSONObject().put("sid", me.getString("sid")).put("event", server));
		CEvent local = (CEvent) detail.getIntent().getSerializableExtra("CEvent");
		local.setDescription("[{\"type\":1,\"ctx\":[{\"val\":\"带上伞\"}]}]");
		// 先只建到 onCreate：本机那份已画出，向服务器的查询要到窗口挂上才发
		ActivityController<EventDetailActivity> opening = Robolectric.buildActivity(EventDetailActivity.class,
				EventScreens.parcel(new Intent(detail.getIntent()).putExtra("CEvent", local))).create();
		// Only onCreate has run, so the screen shows the parceled local copy and no server query
		// has been made yet.
		final EventDetailActivity again = opening.get();
		// One child: the single text block from the local description.
		assertEquals(1, ((ViewGroup) again.findViewById(R.id.content_layout)).getChildCount());
		// The remaining lifecycle steps attach the window, which sends the server query.
		opening.start().postCreate(null).resume().visible();
		EventScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "带上水".equals(((TextView) again.findViewById(R.id.content_text)).getText().toString());
			}
		});
		// The plain server text goes into content_text and the block views are removed, leaving 0
		// children.
		assertEquals(0, ((ViewGroup) again.findViewById(R.id.content_layout)).getChildCount());
	}

	@Test
	public void copyingFromTheMenuMakesAnotherEvent() throws Exception {
		detail.findViewById(R.id.menu).performClick();
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.getChildAt(6).performClick();  // 第四项（项间有分隔线）
		// Copying closes the detail screen and starts a create screen filled from this event.
		assertTrue(detail.isFinishing());
		CreateEventActivity copy = EventScreens.open(shadowOf(detail).getNextStartedActivity());
		copy.findViewById(R.id.ivTitleRight).performClick();
		// Submitting the copy unchanged leads to a new detail screen; its CEvent must carry its
		// own gid while the server keeps the same title.
		CEvent second = (CEvent) EventScreens.open(EventScreens.next(copy)).getIntent().getSerializableExtra("CEvent");
		assertFalse(gid.equals(second.getGid()));
		assertEquals("周末爬山", EventScreens.serverEvent(me, second.getGid()).getString("title"));
	}

	@Test
	public void aNewReminderIsSavedAndSent() throws Exception {
		detail.findViewById(R.id.reminder_button).performClick();
		Intent intent = EventScreens.next(detail);
		ReminderActivity reminder = EventScreens.open(intent);
		ListView list = (ListView) reminder.findViewById(R.id.listview);
		// Position 4 is the 30-minute option; the id argument is also passed as 4.
		list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);  // 提前30分钟
		reminder.findViewById(R.id.confirm).performClick();
		// With default 0, a result that lacks the minutes extra fails this check.
		assertEquals(30, shadowOf(reminder).getResultIntent().getIntExtra("minutes", 0));
		shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, EventScreens.result(reminder));
		EventScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				CEvent saved = EventController.queryEventByGid(context, gid);
				// Waits for both the minutes saved in the local row and its dirty flag back at 0.
				return saved.getMinutes() == 30 && saved.getDirty() == 0;
			}
		});
		// hasAlarm 1 shows the reminder was stored on the local event.
		assertEquals(1, EventController.queryEventByGid(context, gid).getHasAlarm());
	}

	@Test
	public void theShareScreenShowsTheEventsQrCode() throws Exception {
		detail.findViewById(R.id.share_button).performClick();
		ShareActivity share = EventScreens.open(EventScreens.next(detail));
		GridView grid = (GridView) share.findViewById(R.id.share_options);
		// Position of the QR option in the share grid; the adapter's item id is passed as the id
		// argument.
		int qr = 5;
		grid.performItemClick(grid.getAdapter().getView(qr, null, grid), qr, grid.getAdapter().getItemId(qr));
		final ShowQRCodeActivity code = EventScreens.open(shadowOf(share).getNextStartedActivity());
		EventScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The QR image view gets a tag once the code is drawn, so a non-null tag means it
				// is ready.
				return code.findViewById(R.id.iv_qrimage).getTag() != null;
			}
		});
		// The event code is read from the local database row; both the QR button and the copied
		// link must contain it.
		String sign = EventController.queryEventByGid(context, gid).getEventSign();
		assertTrue(((Button) code.findViewById(R.id.code_btn)).getText().toString().contains(sign));

		// 复制活动链接
		int copy = 6;
		// The copy option sits in the same grid; afterwards the clipboard text must contain the
		// same event code.
		grid.performItemClick(grid.getAdapter().getView(copy, null, grid), copy, grid.getAdapter().getItemId(copy));
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clipboard.getText().toString().contains(sign));
	}

	@Test
	public void keepingAccountsAddsUpWhatWasPaid() throws Exception {
		detail.findViewById(R.id.cost_item).performClick();
		Activity cost = EventScreens.open(EventScreens.next(detail));
		cost.findViewById(R.id.keepAccount).performClick();
		final Activity accounts = EventScreens.open(EventScreens.next(cost));
		// The creator is the only participant, so the count reads 1.
		assertEquals("参加人数：1 人", ((TextView) accounts.findViewById(R.id.account_people_count_text)).getText().toString());
		ListView list = (ListView) accounts.findViewById(R.id.account_list_view);
		// The first data row comes after the header views, so its position equals the header
		// count.
		int row = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
		// Clicking the row opens a dialog whose money field takes the amount paid.
		EditText amount = (EditText) ShadowAlertDialog.getLatestDialog().findViewById(R.id.cost_dialog_money_input);
		amount.setText("50");
		EventScreens.press(DialogInterface.BUTTON_POSITIVE);
		EventScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The 50 entered is shown in the total as "50.00", formatted to two decimals.
				return ((TextView) accounts.findViewById(R.id.account_total_cost_text)).getText().toString().contains("50.00");
			}
		});
		// The row of the person who paid ends up checked.
		assertTrue(list.isItemChecked(row));
	}
}
