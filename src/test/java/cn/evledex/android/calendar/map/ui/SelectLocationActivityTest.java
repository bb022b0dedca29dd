package cn.evledex.android.calendar.map.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.evledex.android.calendar.R;

@RunWith(RobolectricTestRunner.class)
public class SelectLocationActivityTest {

	@Test
	public void submitReturnsTheLocatedPlaceAsGcjMicroDegrees() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectLocationActivity.class)
				.putExtra("address", "").putExtra("gepPoint", "");
		SelectLocationActivity activity = Robolectric.buildActivity(SelectLocationActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		activity.findViewById(R.id.imageview_common_submit).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		// 定位替身在清单里的位置（39.908720, 116.397500），换回 GCJ-02 后差不到一个微度
		String[] point = result.getStringExtra("gepPoint").split(",");
		assertTrue(Math.abs(Integer.parseInt(point[0]) - 39908720) <= 1);
		assertTrue(Math.abs(Integer.parseInt(point[1]) - 116397500) <= 1);
		assertEquals("北京市东城区东长安街", result.getStringExtra("address"));
	}
}
