/*
 * Lists the four recurrence frequencies, from daily up to yearly.
 */
package cn.evledex.android.calendar.rrule.field;

public enum FrequencyEnum {
  DAILY,
  WEEKLY,
  MONTHLY,
  YEARLY;
}
