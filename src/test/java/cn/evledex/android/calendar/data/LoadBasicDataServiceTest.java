/*
 * Checks that starting the app queues the basic-data service and that running it fills in regions,
 * hot cities and the industry config group. Robolectric records started services without running
 * them, so the test takes the queued intent and drives the service itself against the test server.
 */
package cn.evledex.android.calendar.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.database.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 基础数据：应用启动时起的服务从服务器取来地区、热点城市和行业，存到本地 */
@RunWith(RobolectricTestRunner.class)
public class LoadBasicDataServiceTest {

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
	public void theAppStartLoadsRegionsHotCitiesAndIndustries() throws Exception {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Skips any other services queued at app start until the basic-data one comes up.
		while (!LoadBasicDataService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		// One start command is enough to begin the load; the data arrives asynchronously, hence
		// the polling below.
		Robolectric.buildService(LoadBasicDataService.class, started).create().startCommand(0, 1);
		// Polls up to 500 times at 20 ms, about 10 seconds in all, until config group "102" has
		// rows.
		for (int i = 0; i < 500 && DatabaseManager.getConfigData(context, "102").isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertEquals("北京  北京市", CalendarController.getRegionFullName(context, "110100"));
		// The hot-city list must begin with these two codes in this order.
		assertTrue(AppConfigPref.getHotCity().startsWith("110100,310100"));
		assertEquals("金融", DatabaseManager.getConfigData(context, "102").get(1).getValue());
	}
}
