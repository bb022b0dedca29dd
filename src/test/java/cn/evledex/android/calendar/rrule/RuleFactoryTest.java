/*
 * Checks RuleFactory's next-occurrence dates for one-off, weekly, monthly, yearly and Chinese
 * lunar rules, and shows how COUNT and UNTIL end a rule. It also checks RRuleUtils' rule text and
 * the Lunar and LunarMap conversions. The helper next builds an Event from a start and a rule
 * string and formats the answer back to minute precision. Some rule strings leave out FREQ=, so
 * the parser accepts both forms.
 */
package cn.evledex.android.calendar.rrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.evledex.android.calendar.AppTests;
import cn.evledex.android.calendar.rrule.utils.Lunar;
import cn.evledex.android.calendar.rrule.utils.LunarMap;
import cn.evledex.android.calendar.util.RRuleUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Next dates of repeat rules, as CalendarController asks them for an event's alarm, and their
 * descriptions.
 */
@RunWith(RobolectricTestRunner.class)
public class RuleFactoryTest {

	/**
	 * The format uses the default time zone, so starts and answers are compared as local
	 * wall-clock times.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@After
	public void finish() throws Exception {
		AppTests.finish();
	}

	private String next(String start, String rrule, String from) throws Exception {
		Event event = new Event();
		event.setDtstart(format.parse(start));
		event.setRrule(rrule);
		// A null date means the rule has no occurrence after from, and the helper passes that on
		// as null.
		Date date = RuleFactory.createRule(event).getNextDate(format.parse(from));
		return date == null ? null : format.format(date);
	}

	@Test
	public void onceRuleGivesTheStartOnlyWhileAhead() throws Exception {
		assertEquals("2025-01-01 09:00", next("2025-01-01 09:00", "", "2024-12-31 10:00"));
		// A rule with no repeat yields its start only while from is earlier than it. An hour after
		// the start there is nothing left.
		assertNull(next("2025-01-01 09:00", "", "2025-01-01 10:00"));
	}

	@Test
	public void weeklyRuleGivesTheNextListedWeekday() throws Exception {
		// 2025-01-01 is a Wednesday
		assertEquals("2025-03-12 09:00", next("2025-01-01 09:00", "WEEKLY;BYDAY=WE", "2025-03-05 10:00"));
		// Interval 2 counts from the start's week, Monday 30 December. The week of 6 January is
		// skipped, so the next date after 2 January is Monday 13 January.
		assertEquals("2025-01-13 09:00", next("2025-01-01 09:00", "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE", "2025-01-02 10:00"));
		// without BYDAY the start weekday repeats
		assertEquals("2025-01-08 09:00", next("2025-01-01 09:00", "WEEKLY;", "2025-01-01 10:00"));
		// The text is 每周 followed by the listed weekdays, joined by commas.
		assertEquals("每周周三,周日", RRuleUtils.describeRule(RuntimeEnvironment.getApplication(), "WEEKLY;BYDAY=WE,SU"));
	}

	@Test
	public void monthlyAndYearlyRulesResolveTheirDays() throws Exception {
		// From is exactly the January occurrence, and the answer is February. An occurrence at
		// from itself is not returned.
		assertEquals("2025-02-15 09:00", next("2025-01-15 09:00", "MONTHLY;BYMONTHDAY=15", "2025-01-15 09:00"));
		// -1FR means the last Friday, which in January 2025 is the 31st.
		assertEquals("2025-01-31 09:00", next("2025-01-06 09:00", "MONTHLY;BYDAY=-1FR", "2025-01-06 10:00"));
		// The start's own year is passed once from is an hour after the start, so March 8 comes
		// back in 2026.
		assertEquals("2026-03-08 09:00", next("2025-03-08 09:00", "YEARLY;BYMONTH=3;BYMONTHDAY=8", "2025-03-08 10:00"));
		// every third year: rounds up to the next multiple of the interval
		assertEquals("2028-01-01 09:00", next("2025-01-01 09:00", "YEARLY;INTERVAL=3", "2026-06-01 00:00"));
		// 29 February comes back four years on
		assertEquals("2028-02-29 09:00", next("2024-02-29 09:00", "YEARLY;BYMONTH=2;BYMONTHDAY=29", "2024-02-29 10:00"));
	}

	@Test
	public void lunarYearlyRuleFollowsTheLunarDate() throws Exception {
		// 2024-09-17 is 八月十五; so are 2025-10-06 and 2026-09-25
		assertEquals("2025-10-06 09:00", next("2024-09-17 09:00", "RSCALE=CHINESE;YEARLY", "2025-01-10 00:00"));
		// Giving the lunar month and day explicitly produces the same result as taking them from
		// the start.
		assertEquals("2025-10-06 09:00", next("2024-09-17 09:00", "RSCALE=CHINESE;YEARLY;BYMONTH=8;BYMONTHDAY=15", "2025-02-10 00:00"));
		assertEquals("2026-09-25 09:00", next("2024-09-17 09:00", "RSCALE=CHINESE;YEARLY", "2025-10-07 00:00"));
		// lunar monthly: 2025-01-01 is 腊月初二, the next 初二 is 2025-01-30
		assertEquals("2025-01-30 09:00", next("2025-01-01 09:00", "RSCALE=CHINESE;MONTHLY", "2025-01-10 00:00"));
		// last day of the lunar month: 闰六月 2025 has 29 days, so it ends on 2025-08-22
		assertEquals("2025-08-22 09:00", next("2025-07-24 09:00", "RSCALE=CHINESE;MONTHLY;BYMONTHDAY=-1", "2025-07-24 10:00"));
	}

	@Test
	public void countAndUntilEndTheRule() throws Exception {
		// The three occurrences are 1, 2 and 3 January at 09:00, so from 3 January at 10:00 there
		// is none left.
		assertEquals("2025-01-03 09:00", next("2025-01-01 09:00", "DAILY;COUNT=3", "2025-01-02 10:00"));
		assertNull(next("2025-01-01 09:00", "DAILY;COUNT=3", "2025-01-03 10:00"));
		// UNTIL gives only a date, and the 09:00 occurrence on that date is still included.
		assertEquals("2025-01-05 09:00", next("2025-01-01 09:00", "DAILY;UNTIL=20250105", "2025-01-05 08:00"));
		assertNull(next("2025-01-01 09:00", "DAILY;UNTIL=20250105", "2025-01-05 10:00"));
		// weekly COUNT counts occurrences, the start date first, not weeks
		assertNull(next("2025-01-01 09:00", "WEEKLY;BYDAY=MO,WE;COUNT=3", "2025-01-08 10:00"));
		// The Saturday start counts first even though BYDAY leaves it out. Then come Monday 6,
		// Tuesday 7, Wednesday 8 and Thursday 9, which is the fifth, at 09:00.
		assertNull(next("2025-01-04 09:00", "WEEKLY;BYDAY=MO,TU,WE,TH,FR;COUNT=5", "2025-01-09 10:00"));
	}

	@Test
	public void lunarDatesConvertBothWays() throws Exception {
		// 2025 has a leap sixth month starting 2025-07-25; New Year 2026 is 2026-02-17
		Lunar leap = new Lunar(format.parse("2025-07-25 10:00"));
		assertTrue(leap.isLeapMonth());
		assertEquals("闰六", leap.getMonthText());
		assertEquals("初一", leap.getDayText());
		// Seven steps go from the leap sixth month through months seven to twelve to the first
		// month. toSolar answers at midnight.
		assertEquals("2026-02-17 00:00", format.format(LunarMap.toSolar(leap.nextMonth().nextMonth().nextMonth()
				.nextMonth().nextMonth().nextMonth().nextMonth())));
		assertEquals("除夕", new Lunar(format.parse("2024-02-09 10:00")).getPrimaryLabel());
		assertEquals("冬至", new Lunar(format.parse("2024-12-21 10:00")).getSecondaryLabel());
	}
}
