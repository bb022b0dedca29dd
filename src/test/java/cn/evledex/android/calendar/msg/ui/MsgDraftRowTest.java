/*
 * Checks that a draft saved by AutoSaveService appears as a row of type 101 on the message tab and
 * shows the event title. Clicking the row must open EventDetailActivity in edit mode for that
 * event, after which the row goes away. Robolectric only records started services, so the service
 * is built by hand and fed the intents the app started. After the test the default account is
 * saved back.
 */
package cn.evledex.android.calendar.msg.ui;

import static cn.evledex.android.calendar.chat.DiscussActivityTest.logIn;
import static cn.evledex.android.calendar.chat.DiscussActivityTest.waitFor;
import static cn.evledex.android.calendar.msg.ui.MsgListFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.draft.AutoSaveService;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.db.EventDBManager;
import cn.evledex.android.calendar.event.ui.EventDetailActivity;
import cn.evledex.android.calendar.main.ui.CalMainActivity;
import cn.evledex.android.calendar.msg.db.CMessage;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 消息标签的草稿行：点开接着编辑。单独一个类：草稿服务写偏好用当前的应用，SharedPreferencesUtils 读偏好用它
 * 第一次载入时的应用，同一进程里的前一个测试会让两者不同
 */
@RunWith(RobolectricTestRunner.class)
public class MsgDraftRowTest {

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
		CalAccountSharedPrefUtils.saveAccount(RuntimeEnvironment.getApplication(),
				CalAccountSharedPrefUtils.createDefaultAccount(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void aDraftRowReopensTheEventForEditing() throws Exception {
		// Logs in through the shared helper, so the draft and the list belong to this account.
		logIn("13800000055", "我");
		Application app = RuntimeEnvironment.getApplication();
		CEvent event = new CEvent().setTitle("读书会").setGid("gr");
		EventDBManager.saveEvent(app, event, null);
		final CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
		// 编辑中的活动自动存草稿（编辑页这样启动草稿服务）
		AutoSaveService.startAutoSaveWithEvent(main, event);
		// Both start calls only queue intents; they take effect when they are passed to
		// onStartCommand below, in the order they were started.
		AutoSaveService.startAutoSaveWithFlag(main, 0);
		AutoSaveService draft = Robolectric.buildService(AutoSaveService.class).create().get();
		// Only intents aimed at AutoSaveService are delivered; other started services are drained
		// and ignored.
		for (Intent start; (start = shadowOf(app).getNextStartedService()) != null;) {
			if (AutoSaveService.class.getName().equals(start.getComponent().getClassName())) {
				draft.onStartCommand(start, 0, 1);
			}
		}
		((ViewGroup) main.findViewById(R.id.tabWidget)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) main.findViewById(2131296687);
		// The list is filled asynchronously, so this waits until a row of type 101 appears.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row(list, 101) >= 0;
			}
		});
		assertEquals("读书会", ((CMessage) list.getAdapter().getItem(row(list, 101))).getTitle());
		list.getAdapter().getView(row(list, 101), null, list).performClick();
		// The edit intent carries auto_edit set to true and the event as a Serializable extra
		// under CEvent.
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("auto_edit", false));
		assertEquals("gr", ((CEvent) edit.getSerializableExtra("CEvent")).getGid());
		// Opening the draft must remove it, so the wait ends when no row of type 101 is left.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row(list, 101) < 0;
			}
		});
	}
}
