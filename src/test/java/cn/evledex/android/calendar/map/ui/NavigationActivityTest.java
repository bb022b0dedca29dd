/*
 * Opens NavigationActivity with the extras the event detail page sends: an address whose first
 * line is the place name, and a point in micro-degrees. It then checks the destination title, the
 * map-app chooser and the route intent. An empty point closes the screen at once. The local server
 * runs around each test.
 */
package cn.evledex.android.calendar.map.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** 导航到活动地点：地图上标出目的地，选一个装了的地图应用规划路线；没有目的地就不开 */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/** 活动详情页的“导航”：活动地点和它的 GCJ-02 微度坐标 */
	private NavigationActivity open(String point) {
		// The address holds the name and the street separated by CRLF; the test expects only the
		// part before the break as the title.
		Intent intent = new Intent(app, NavigationActivity.class).putExtra("address", "鸟巢\r\n北京市朝阳区国家体育场南路1号")
				.putExtra("gepPoint", point);
		return Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
	}

	@Test
	public void theRouteGoesToAnInstalledMapApp() {
		// 39992900,116396600 in micro-degrees is latitude 39.9929 and longitude 116.3966, which is
		// why the route must contain dlat=39.99 and dlon=116.39.
		NavigationActivity navigation = open("39992900,116396600");
		// Lets two seconds of main-looper time pass before the title is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("鸟巢", ((TextView) navigation.findViewById(R.id.location_title)).getText().toString());

		navigation.findViewById(R.id.popup_navigation_layout).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		// No package for this entry is installed, so choosing it only shows the no-navigation-app
		// toast.
		chooser.findViewById(R.id.calendar_baidu_map_layout).performClick();
		assertEquals(navigation.getString(R.string.toast_no_navigation_app), ShadowToast.getTextOfLatestToast());

		// Installing a package named com.autonavi.minimap makes the calendar_amap_layout entry
		// usable; its click starts an activity with an androidamap route URI and closes the
		// chooser.
		PackageInfo amap = new PackageInfo();
		amap.packageName = "com.autonavi.minimap";
		shadowOf(app.getPackageManager()).installPackage(amap);
		chooser.findViewById(R.id.calendar_amap_layout).performClick();
		String route = shadowOf(navigation).getNextStartedActivity().getData().toString();
		assertTrue(route, route.startsWith("androidamap://route?"));
		assertTrue(route, route.contains("&dlat=39.99") && route.contains("&dlon=116.39") && route.contains("dname=鸟巢"));
		assertTrue(!chooser.isShowing());
	}

	@Test
	public void withoutAPointTheScreenCloses() {
		// An empty point makes the activity finish during setup.
		assertTrue(open("").isFinishing());
	}
}
