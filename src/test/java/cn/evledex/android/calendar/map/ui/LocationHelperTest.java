package cn.evledex.android.calendar.map.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.location.BDLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationHelperTest {

	@Test
	public void reportsOneFixFromTheLocationStandIn() {
		final List<BDLocation> fixes = new ArrayList<BDLocation>();
		new LocationHelper(RuntimeEnvironment.getApplication(), new LocationHelper.LocationFinishListener() {
			public void onLocationFinish(BDLocation location) {
				fixes.add(location);
			}
		}).start();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));

		assertEquals(1, fixes.size());
		BDLocation fix = fixes.get(0);
		assertNotNull(fix);
		assertEquals(39.90872, fix.getLatitude(), 1e-6);
		assertEquals(116.3975, fix.getLongitude(), 1e-6);
		assertEquals("北京", fix.getCity());
	}
}
