/*
 * Checks that SingleTabWidget, filled from a tab layout with two tabs, selects a tab on tap and
 * reports every tap to its listener, including a repeat tap on the tab that is already selected.
 */
package cn.evledex.android.calendar.main.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import cn.evledex.android.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleTabWidgetTest {

	@Test
	public void tapSelectsTheTabAndReportsItEvenWhenReselected() {
		SingleTabWidget widget = new SingleTabWidget(RuntimeEnvironment.getApplication());
		widget.setLayout(R.layout.a_main_tab_layout);
		widget.addTab(android.R.drawable.ic_menu_agenda, "活动", 0);
		widget.addTab(android.R.drawable.ic_menu_agenda, "消息", 1);
		final List<Integer> changes = new ArrayList<Integer>();
		widget.setOnTabChangedListener(new SingleTabWidget$OnTabChangedListener() {
			public void onTabChanged(int tabIndex) {
				changes.add(tabIndex);
			}
		});
		// Selecting a tab from code does not call the listener; only taps do.
		widget.setCurrentTab(0);
		assertTrue(changes.isEmpty());

		widget.getChildAt(1).performClick();
		// Tapping tab 1 twice gives two callbacks with index 1, so a reselect is reported as well.
		widget.getChildAt(1).performClick();
		assertEquals("[1, 1]", changes.toString());
		assertTrue(widget.getChildAt(1).isSelected());
		assertFalse(widget.getChildAt(0).isSelected());
		assertEquals("消息", ((TextView) widget.getChildAt(1).findViewById(R.id.title)).getText().toString());
	}
}
