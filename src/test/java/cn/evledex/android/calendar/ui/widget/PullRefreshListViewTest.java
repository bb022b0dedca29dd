/*
 * Builds a pull-to-refresh list with a 100 px hint view, a counting task and two items, measured
 * and laid out at 480×800. It then feeds it touch drags through onTouchEvent. The test checks that
 * a short pull runs nothing, that a long pull runs the task once and enters refreshing, and that a
 * pull during refreshing runs nothing more until onRefreshComplete.
 */
package cn.evledex.android.calendar.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullRefreshListViewTest {

	/**
	 * A one-element array lets the anonymous Runnable increment a counter that the test then
	 * reads.
	 */
	private final int[] runs = new int[1];

	/**
	 * Measuring and laying out the list at 480×800 gives it real bounds, so touch coordinates fall
	 * inside it.
	 */
	private PullRefreshListView newList() {
		Application app = RuntimeEnvironment.getApplication();
		PullRefreshListView list = new PullRefreshListView(app);
		View hint = new View(app);
		hint.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
		list.setPullnReleaseHintView(hint);
		list.setTask(new Runnable() {
			public void run() {
				runs[0]++;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	/**
	 * Sends a down event at the first y, a move event for each later y, and an up event at the
	 * last y, all at x 100. Event times run 0, 1, 2 and so on.
	 */
	private static void drag(PullRefreshListView list, float... ys) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			list.onTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		list.onTouchEvent(MotionEvent.obtain(0, ys.length, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
	}

	@Test
	public void pullPastHintHeightRunsTaskUntilComplete() {
		PullRefreshListView list = newList();
		// The finger travels 100 px (10 to 110), which the assertion requires to be too short to
		// refresh. The drag at 615 travels 190 px and must run the task.
		drag(list, 10, 60, 110);
		assertEquals("a pull shorter than the hint only bounces back", 0, runs[0]);
		assertFalse(list.isRefreshing());

		drag(list, 10, 60, 200);
		assertEquals(1, runs[0]);
		assertTrue(list.isRefreshing());

		// While refreshing, another long pull must not run the task a second time. Only
		// onRefreshComplete leaves the refreshing state.
		drag(list, 10, 60, 200);
		assertEquals("no second refresh while one runs", 1, runs[0]);
		list.onRefreshComplete();
		assertFalse(list.isRefreshing());
	}
}
