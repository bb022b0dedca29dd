package cn.evledex.android.calendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.evledex.android.calendar.event.db.CEvent;

import android.app.Application;

import cn.evledex.android.library.app.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventUpdateUtilsTest {

	@Before
	public void appContext() {
		// SharedPreferencesUtils 与 CEvent 在类初始化时读 appContext
		BaseApplication.appContext = RuntimeEnvironment.getApplication();
	}

	@Test
	public void changedFieldsSetTheBitsTheEventScreenReads() {
		CEvent local = new CEvent().setTitle("周末爬山").setLocation("香山");
		CEvent server = new CEvent().setTitle("周日爬山").setLocation("香山");
		int flags = EventUpdateUtils.compareEvents(local, server);
		assertTrue(EventUpdateUtils.isBit10(flags));
		assertFalse(EventUpdateUtils.isBit9(flags));
		assertFalse(EventUpdateUtils.isBit6(flags));

		server.setTitle("周末爬山").setLocation("八大处");
		flags = EventUpdateUtils.compareEvents(local, server);
		assertFalse(EventUpdateUtils.isBit10(flags));
		assertTrue(EventUpdateUtils.isBit6(flags));
		// 两边都没有的字段（null）不算改动
		assertEquals(0, EventUpdateUtils.compareEvents(new CEvent(), new CEvent()));
	}
}
