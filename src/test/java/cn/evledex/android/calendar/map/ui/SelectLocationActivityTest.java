/*
 * Opens SelectLocationActivity the way the new-event page does, with an empty address and point,
 * and checks what comes back in its result intent. That is either the located position, when the
 * user submits directly, or a place picked from search. After setup the main looper runs for three
 * seconds of fake time so that pending work can finish. The local server runs around each test.
 */
package cn.evledex.android.calendar.map.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.R;

/** 选活动地点：不选时交回定位到的位置，搜索时给出联想词，点中一条结果交回那个地点 */
@RunWith(RobolectricTestRunner.class)
public class SelectLocationActivityTest {

	@Before
	public void startServer() throws Exception {
		AppTests.server();
	}

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	/** 新建活动页的“地点”：还没有地址和坐标 */
	private static SelectLocationActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectLocationActivity.class)
				.putExtra("address", "").putExtra("gepPoint", "");
		SelectLocationActivity activity = Robolectric.buildActivity(SelectLocationActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return activity;
	}

	@Test
	public void submitReturnsTheLocatedPlaceAsGcjMicroDegrees() {
		SelectLocationActivity activity = open();
		activity.findViewById(R.id.imageview_common_submit).performClick();

		// Submit sets RESULT_OK and a result carrying gepPoint as latitude,longitude in
		// micro-degrees, plus the address.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		// 定位替身在清单里的位置（39.908720, 116.397500），换回 GCJ-02 后差不到一个微度
		String[] point = result.getStringExtra("gepPoint").split(",");
		// A tolerance of one micro-degree on each axis allows for rounding when the position is
		// converted back.
		assertTrue(Math.abs(Integer.parseInt(point[0]) - 39908720) <= 1);
		assertTrue(Math.abs(Integer.parseInt(point[1]) - 116397500) <= 1);
		assertEquals("北京市东城区东长安街", result.getStringExtra("address"));
	}

	@Test
	public void aSuggestionLeadsToThePlaceThatIsReturned() {
		SelectLocationActivity activity = open();
		AutoCompleteTextView input = (AutoCompleteTextView) activity.findViewById(R.id.etInput);
		// A touch down at (1,1) comes before the typing. After the looper idles, the typed 颐和 must
		// yield 颐和园 as the first suggestion.
		long now = SystemClock.uptimeMillis();
		input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		input.setText("颐和");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("颐和园", input.getAdapter().getItem(0));

		// 点联想词：填进输入框并按它搜索
		input.setText("颐和园");
		// Calls the item click listener directly for position 0, with null views, after putting
		// the suggestion's full text into the field.
		input.getOnItemClickListener().onItemClick(null, null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		ListView results = (ListView) activity.findViewById(R.id.listview_search_result);
		// The search must yield exactly one result; building that row's view and clicking it
		// selects the place before submitting.
		assertEquals(1, results.getAdapter().getCount());
		results.getAdapter().getView(0, null, results).performClick();

		activity.findViewById(R.id.imageview_common_submit).performClick();
		Intent result = shadowOf(activity).getResultIntent();
		// The returned address is the name and the street joined by CRLF, and the point starts
		// with 3999, a latitude of about 39.99 degrees.
		assertEquals("颐和园\r\n北京市海淀区新建宫门路19号", result.getStringExtra("address"));
		assertTrue(result.getStringExtra("gepPoint").startsWith("3999"));
	}
}
