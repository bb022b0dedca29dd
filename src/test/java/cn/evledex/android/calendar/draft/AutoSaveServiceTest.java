/*
 * Follows a draft from the create screen through AutoSaveService and back. A timer tick makes the
 * open screen store its title, leaving the screen with a confirmed dialog keeps the draft, and the
 * detail screen's auto-edit entry forwards to a create screen that restores it. Robolectric queues
 * started services without running them, so runDraftService replays every queued AutoSaveService
 * intent by hand.
 */
package cn.evledex.android.calendar.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.event.ui.CreateEventActivity;
import cn.evledex.android.calendar.event.ui.EventDetailActivity;
import cn.evledex.android.calendar.event.ui.EventScreens;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** 草稿：定时器到点时和没提交就离开创建页时留下草稿，从消息列表的草稿条目回到创建页时恢复 */
@RunWith(RobolectricTestRunner.class)
public class AutoSaveServiceTest {

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/** 草稿服务收下页面发来的各项（宿主的 startService 在 Robolectric 里不运行服务） */
	private void runDraftService() {
		// Drains the whole started-service queue; intents for other services are dropped.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (AutoSaveService.class.getName().equals(i.getComponent().getClassName())) {
				ServiceController<AutoSaveService> service = Robolectric.buildService(AutoSaveService.class, i);
				// Each intent gets its own instance, which is created, given one start command and
				// destroyed.
				service.create().startCommand(0, 1).destroy();
			}
		}
	}

	@Test
	public void aKeptDraftComesBackFromTheDraftMessage() throws Exception {
		EventScreens.logIn("领队");
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		CreateEventActivity.startWithCalendar(main, Calendar.getInstance());
		CreateEventActivity create = EventScreens.open(shadowOf(main).getNextStartedActivity());
		((EditText) create.findViewById(R.id.edt_event_title)).setText("夜骑");
		// 创建页开着时草稿服务的定时器到点：页面收到广播，把标题存进草稿
		AutoSaveService timer = Robolectric.buildService(AutoSaveService.class).create().get();
		// Runs the timer task directly instead of waiting for it. Idling the main looper delivers
		// its broadcast to the create screen, and the save request this queues is played by
		// runDraftService.
		new AutoSaveService.SaveTask(timer).run();
		shadowOf(Looper.getMainLooper()).idle();
		timer.onDestroy();
		runDraftService();
		assertEquals("夜骑", AutoSaveService.loadDraftEvent(create).getTitle());
		// The back arrow brings up a dialog; its positive button keeps the draft and finishes the
		// screen, which may queue another draft request.
		create.findViewById(R.id.ivTitleLeft).performClick();
		EventScreens.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(create.isFinishing());
		runDraftService();

		// 消息列表里的草稿条目：新活动在本地还没有，详情页转去创建页并直接恢复草稿
		EventDetailActivity.startForAutoEdit(main, null);
		EventDetailActivity detail = EventScreens.open(shadowOf(main).getNextStartedActivity());
		assertTrue(detail.isFinishing());
		Intent again = shadowOf(detail).getNextStartedActivity();
		assertTrue(again.getBooleanExtra("auto_draft", false));
		CreateEventActivity restored = EventScreens.open(again);
		assertEquals("夜骑", ((EditText) restored.findViewById(R.id.edt_event_title)).getText().toString());
	}
}
