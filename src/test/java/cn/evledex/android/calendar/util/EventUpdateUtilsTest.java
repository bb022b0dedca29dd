/*
 * Checks EventUpdateUtils.compareEvents, which compares a local and a server CEvent and returns an
 * int whose bits mark the fields that differ. Each step changes one field and reads the bits back
 * with the isBit helpers. The last part feeds the flags to MsgTitleCreator.getUpdateTitle and
 * checks the update title built from them.
 */
package cn.evledex.android.calendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.msg.MsgTitleCreator;
import cn.evledex.android.calendar.msg.db.CMessage;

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
		// Only the title differs, so the title bit (isBit10) is set and the location bit (isBit6)
		// is not.
		CEvent local = new CEvent().setTitle("周末爬山").setLocation("香山");
		CEvent server = new CEvent().setTitle("周日爬山").setLocation("香山");
		int flags = EventUpdateUtils.compareEvents(local, server);
		assertTrue(EventUpdateUtils.isBit10(flags));
		assertFalse(EventUpdateUtils.isBit9(flags));
		assertFalse(EventUpdateUtils.isBit6(flags));

		// Reversing the change (same title, other location) moves the flag from bit 10 to bit 6.
		server.setTitle("周末爬山").setLocation("八大处");
		flags = EventUpdateUtils.compareEvents(local, server);
		assertFalse(EventUpdateUtils.isBit10(flags));
		assertTrue(EventUpdateUtils.isBit6(flags));
		// 集合地记在地点下，电话记在联系电话下，自己的提醒开关不算活动的改动：消息标题照此写出
		server.setLocation("香山").setGatherAddress("东门").setSenderUserNumber("13812345678").setHasAlarm(1);
		// The gather address, sender number and alarm now differ, yet the title lists only
		// location and contact phone.
		flags = EventUpdateUtils.compareEvents(local, server);
		assertEquals("“周末爬山”修改了地点，联系电话", MsgTitleCreator.getUpdateTitle(RuntimeEnvironment.getApplication(),
				new CMessage().setTitle("周末爬山"), flags));
		// 两边都没有的字段（null）不算改动
		assertEquals(0, EventUpdateUtils.compareEvents(new CEvent(), new CEvent()));
	}
}
