/*
 * Checks that the app's Duration class writes −15 minutes (−900000 ms) as -PT15M, parses that back
 * to the same millis, and renders P1DT2H30M as day, hour and minute text.
 */
package cn.evledex.android.calendar.ui.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DurationTest {

	@Test
	public void alarmTriggerIsAnICalendarDurationThatReadsBack() {
		Duration duration = new Duration();
		duration.setMillis(-15 * 60000L);
		assertEquals("-PT15M", duration.format());

		Duration read = new Duration();
		read.parse("-PT15M");
		assertEquals(-900000L, read.getMillis());
		read.parse("P1DT2H30M");
		assertEquals("1天2小时30分钟", read.toDisplayText());
	}
}
