/*
 * Submits events through the real create screen against the test server. The tests check the local
 * row, its reminder and the detail screen it opens, and that fee fields, fee note, description
 * text and description photos reach the server and upload service. A further test shows that a
 * refused submit does not stop a later start change from moving the gather time. Child screens are
 * opened from recorded intents and their results delivered by hand.
 */
package cn.evledex.android.calendar.event.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.cost.CostDetailActivity;
import cn.evledex.android.calendar.dragsort.ui.EditEventInfoDSLV;
import cn.evledex.android.calendar.dragsort.ui.PhotoViewerActivity;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.main.ui.CalMainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 创建活动：提交后服务器收下、本地存好并设了提醒、打开详情；填的人数、费用、费用说明和图文详情的图片随活动提交 */
@RunWith(RobolectricTestRunner.class)
public class CreateEventActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	@Test
	public void submittedEventIsStoredWithItsReminder() throws Exception {
		EventScreens.logIn("领队");
		// Logs in, then submits an event with this title and returns the detail screen opened
		// afterwards.
		EventDetailActivity detail = EventScreens.createEvent("周末爬山");

		CEvent shown = (CEvent) detail.getIntent().getSerializableExtra("CEvent");
		assertTrue(detail.getIntent().getBooleanExtra("submit_success", false));
		CEvent saved = EventController.queryEventByGid(context, shown.getGid());
		assertEquals("周末爬山", saved.getTitle());
		// A synced flag of 1 and a non-empty sign show the stored row is the submitted copy.
		assertEquals(1, saved.getSynced());
		assertFalse(saved.getEventSign() == null || saved.getEventSign().isEmpty());
		// The reminder fires minutes * 60000 ms before dtstart.
		assertEquals(saved.getDtstart() - saved.getMinutes() * 60000L, shadowOf((AlarmManager)
				context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime);
		// 刚建好的活动先请用户分享
		assertEquals(ShareActivity.class.getName(), EventScreens.next(detail).getComponent().getClassName());
	}

	@Test
	public void feeNoteAndDescriptionPhotosGoWithTheEvent() throws Exception {
		// The login result is kept so the event can be read back from the server later.
		JSONObject me = EventScreens.logIn("领队");
		// 从主页面来：活动广场标题栏的加号，菜单里的“发起活动”
		CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
		// The plus in the title bar opens a popup; its first child is the launch-event item.
		main.findViewById(R.id.title_right_text).performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
				.getChildAt(0).performClick();
		CreateEventActivity create = EventScreens.open(EventScreens.next(main));
		((EditText) create.findViewById(R.id.edt_event_title)).setText("摄影团");
		((EditText) create.findViewById(R.id.edt_event_location)).setText("颐和园");
		// 人数和费用像用户那样点进去再填
		EditText persons = (EditText) create.findViewById(R.id.person_count_editor);
		// Each field must take focus before its text is set, the way a user would reach it.
		assertTrue(persons.requestFocus());
		persons.setText("20");
		EditText price = (EditText) create.findViewById(R.id.fee_value);
		assertTrue(price.requestFocus());
		price.setText("88.5");

		// 费用说明与预付
		create.findViewById(R.id.fee_setting_button).performClick();
		Intent feeIntent = shadowOf(create).getNextStartedActivity();
		FeeDescActivity fee = EventScreens.open(feeIntent);
		((EditText) fee.findViewById(R.id.fee_desc_edittext)).setText("门票自理");
		((EditText) fee.findViewById(R.id.fee_prepay_edittext)).setText("20");
		fee.findViewById(R.id.confirm).performClick();
		// Hands the fee screen's result back to the create screen.
		shadowOf(create).receiveResult(feeIntent, Activity.RESULT_OK, EventScreens.result(fee));

		// 图文详情：一段文字，再加一组相册选来的图
		File photo = new File(context.getCacheDir(), "hill.png");
		// A blank 40x30 PNG gives the editor a real file to attach.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
		create.findViewById(R.id.addBlock).performClick();
		Intent editIntent = shadowOf(create).getNextStartedActivity();
		EditEventInfoDSLV editor = EventScreens.open(editIntent);
		editor.findViewById(R.id.addBlock).performClick();
		// The positive dialog button adds a text block; further down, the negative one adds a
		// photo block.
		EventScreens.press(DialogInterface.BUTTON_POSITIVE);
		Intent textIntent = shadowOf(editor).getNextStartedActivity();
		ContentActivity text = EventScreens.open(textIntent);
		((EditText) text.findViewById(R.id.content_edit)).setText("集合后出发");
		text.findViewById(R.id.title_right_img).performClick();
		shadowOf(editor).receiveResult(textIntent, Activity.RESULT_OK, EventScreens.result(text));
		editor.findViewById(R.id.addBlock).performClick();
		EventScreens.press(DialogInterface.BUTTON_NEGATIVE);
		Intent album = shadowOf(editor).getNextStartedActivity();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(photo.getAbsolutePath());
		// Stands in for the album by returning its "photos" list of paths directly.
		shadowOf(editor).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("photos", picked));
		editor.findViewById(R.id.title_right_img).performClick();
		shadowOf(create).receiveResult(editIntent, Activity.RESULT_OK, EventScreens.result(editor));
		// 再换个活动类型，图文详情不能丢
		create.findViewById(R.id.event_type_layout).performClick();
		((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.type_grid)).performItemClick(null, 1, 1);

		// Submits after the type change, so the asserts below show the description survived it.
		create.findViewById(R.id.ivTitleRight).performClick();
		EventDetailActivity detail = EventScreens.open(EventScreens.next(create));
		String gid = ((CEvent) detail.getIntent().getSerializableExtra("CEvent")).getGid();
		JSONObject server = EventScreens.serverEvent(me, gid);
		assertEquals("门票自理", server.getString("feeDesc"));
		// Fee note, prepay 20, fee 88.5 and 20 persons must all arrive on the server copy.
		assertEquals(20.0, server.getDouble("prepay"), 0.001);
		assertEquals(88.5, server.getDouble("fee"), 0.001);
		assertEquals(20, server.getInt("maxPersonNum"));
		assertTrue(server.getString("content").contains("集合后出发"));
		// 图片交给上传服务
		Intent upload = null;
		// Drains every started service and keeps the last intent that carries "files".
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			upload = i.hasExtra("files") ? i : upload;
		}
		assertEquals(1, ((ArrayList<?>) upload.getSerializableExtra("files")).size());

		// 详情里点这张图，看大图
		EventScreens.next(detail);  // 先打开的分享页
		// The description photo shown in the detail screen opens the viewer with one photo.
		detail.findViewById(R.id.content_layout).findViewById(R.id.image).performClick();
		PhotoViewerActivity viewer = EventScreens.open(EventScreens.next(detail));
		assertEquals(1, ((ArrayList<?>) viewer.getIntent().getSerializableExtra("photolist")).size());

		// 费用明细写着填进去的费用
		detail.findViewById(R.id.cost_item).performClick();
		CostDetailActivity cost = EventScreens.open(EventScreens.next(detail));
		String summary = ((TextView) cost.findViewById(R.id.summaryTv)).getText().toString();
		assertTrue(summary, summary.contains("88.5"));
	}

	@Test
	public void gatherTimeFollowsTheStartSetAfterARefusedSubmit() throws Exception {
		EventScreens.logIn("领队");
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		// Start on day 5 of next month. Three clicks on the day picker's third child are expected
		// to move it to day 8.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.MONTH, 1);
		start.set(Calendar.DAY_OF_MONTH, 5);
		CreateEventActivity.startWithCalendar(main, start);
		CreateEventActivity create = EventScreens.open(shadowOf(main).getNextStartedActivity());
		((EditText) create.findViewById(R.id.edt_event_title)).setText("骑行");
		// 没填地点，提交被拒；再把开始时间往后拨三天，填上地点提交
		create.findViewById(R.id.ivTitleRight).performClick();
		create.findViewById(R.id.start_date_time_view).performClick();
		ViewGroup day = (ViewGroup) create.findViewById(R.id.day_picker);
		for (int i = 0; i < 3; i++) {
			day.getChildAt(2).performClick();
		}
		((EditText) create.findViewById(R.id.edt_event_location)).setText("奥森");
		create.findViewById(R.id.ivTitleRight).performClick();
		EventDetailActivity detail = EventScreens.open(EventScreens.next(create));
		CEvent saved = EventController.queryEventByGid(context,
				((CEvent) detail.getIntent().getSerializableExtra("CEvent")).getGid());
		assertEquals(8, dayOf(saved.getDtstart()));
		// Gather time must equal the final start, not the one set before the refused submit.
		assertEquals(saved.getDtstart(), saved.getGatherTime());
	}

	/**
	 * Reads the day of month in the default time zone, the same zone the start Calendar used.
	 */
	private static int dayOf(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
}
