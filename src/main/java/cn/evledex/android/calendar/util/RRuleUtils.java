/*
 * Builds recurrence-rule strings for the calendar's repeat options and reads them back, either as
 * a Frequency ordinal or as a localized description. The builders take a day, month or weekday
 * index and return an empty string when any argument is out of range. The readers treat an empty
 * rule as one-time or never repeating. Parsing goes through RuleFactory, but the workday test is a
 * plain substring check against a resource array, so getFrequencyType and describeRule both depend
 * on isWorkdayRule.
 */
package cn.evledex.android.calendar.util;

import android.content.Context;
import android.content.res.Resources;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.data.Constants.Frequency;
import cn.evledex.android.calendar.rrule.RuleFactory;
import cn.evledex.android.calendar.rrule.field.ByDay;
import cn.evledex.android.calendar.rrule.field.FrequencyEnum;
import cn.evledex.android.library.util.StringUtil;

public class RRuleUtils {
    /**
     * 空的Rule
     */
    public static String emptyRule() {
        StringBuilder sb = new StringBuilder();
        // Appending nothing leaves an empty string, which getFrequencyType maps to ONCE and
        // describeRule to never_repeat.
        sb.append("");
        return sb.toString();
    }

    /**
     * 每周的Rule
     */
    public static String weeklyRule(int day) {
        StringBuilder sb = new StringBuilder();
        // Only indices inside Constants.weekDays are accepted; any other day yields an empty
        // string rather than an exception.
        if (day >= 0 && day < Constants.weekDays.length) {
            sb.append("WEEKLY").append(";");                                         // FREQ
            // Each call yields exactly one weekday: index i gives "WEEKLY;BYDAY=" followed by
            // Constants.weekDays[i].
            sb.append("BYDAY=").append(Constants.weekDays[day]);                     // BYDAY
        }
        return sb.toString();
    }

    /**
     * 每周工作日的Rule
     */
    public static String weekdaysRule() {
        StringBuilder sb = new StringBuilder();
        sb.append("WEEKLY").append(";");                                             // FREQ
        // isWorkdayRule tests substrings, so this string counts as the workday rule only if it
        // contains every entry of workday_str_array.
        sb.append("BYDAY=").append("MO,TU,WE,TH,FR");                                // BYDAY
        return sb.toString();
    }

    /**
     * 每天的Rule
     */
    public static String dailyRule() {
        StringBuilder sb = new StringBuilder();
        sb.append("DAILY").append(";");
        return sb.toString();
    }

    /**
     * 每月的Rule
     */
    public static String monthlyRule(int day) {
        StringBuilder sb = new StringBuilder();
        // Accepts 0 through 31 inclusive: monthlyRule(15) gives "MONTHLY;BYMONTHDAY=15", while 32
        // gives an empty string.
        if (day >= 0 && day <= 31) {
            sb.append("MONTHLY").append(";");                                       // FREQ
            sb.append("BYMONTHDAY=").append(day);                                   // BYMONTHDAY
        }
        return sb.toString();
    }

    /**
     * 每年的Rule
     */
    public static String yearlyRule(int month, int day) {
        StringBuilder sb = new StringBuilder();
        // Both ranges include 0, with month up to 12 and day up to 31; yearlyRule(3, 8) gives
        // "YEARLY;BYMONTH=3;BYMONTHDAY=8", and any value outside them gives an empty string.
        if (month >= 0 && month <= 12 && day >= 0 && day <= 31) {
            sb.append("YEARLY").append(";");                                        // FREQ
            sb.append("BYMONTH=").append(month).append(";");                        // BYMONTH
            sb.append("BYMONTHDAY=").append(day);                                   // BYMONTHDAY
        }
        return sb.toString();
    }

    /**
     * 是否是工作日
     */
    public static boolean isWorkdayRule(Context ctx, String rRule) {
        boolean result = false;
        // An empty or null rule stays false. Otherwise the result starts true and each workday
        // string ANDs in whether it appears anywhere in the rule, so one missing entry makes it
        // false and an empty resource array makes any non-empty rule true.
        if (!StringUtil.isEmpty(rRule)) {
            String[] workDays = ctx.getResources().getStringArray(R.array.workday_str_array);
            result = true;
            for (String workDay : workDays) {
                result &= rRule.contains(workDay);
            }
        }
        return result;
    }

    /**
     * 根据rRule获取日程重复类型
     */
    public static int getFrequencyType(Context ctx, String rRule) {
        // ONCE is kept for an empty rule, for a frequency that none of the branches match, and for
        // a weekly rule without BYDAY values.
        int type = Frequency.ONCE.ordinal();
        if (!StringUtil.isEmpty(rRule)) {
            FrequencyEnum freq = RuleFactory.getFrequency(rRule);
            if (freq == FrequencyEnum.DAILY) {
                type = Frequency.DAILY.ordinal();
            } else if (freq == FrequencyEnum.WEEKLY) {
                // Unlike describeRule, the workday test is reached here only when the weekly rule
                // carries at least one BYDAY value.
                if (RuleFactory.getByDays(rRule).size() != 0) {
                    if (RRuleUtils.isWorkdayRule(ctx, rRule)) {
                        type = Frequency.WEEKLY_WORKDAY.ordinal();
                    } else {
                        type = Frequency.WEEKLY_SPECIFY.ordinal();
                    }
                }
            } else if (freq == FrequencyEnum.MONTHLY) {
                type = Frequency.MONTHLY.ordinal();
            } else if (freq == FrequencyEnum.YEARLY) {
                type = Frequency.YEARLY.ordinal();
            }
        }
        return type;
    }

    /**
     * 描述Rule
     */
    public static String describeRule(Context ctx, String rRule) {
        String targetDesc = "";

        // Each branch fills this builder once, except the yearly branch, which uses it for two
        // separate lists in turn.
        StringBuilder sb = new StringBuilder();
        Resources res = ctx.getResources();

        if (StringUtil.isEmpty(rRule)) {
            targetDesc = res.getString(R.string.never_repeat);
        } else {
            FrequencyEnum freq = RuleFactory.getFrequency(rRule);
            if (freq == FrequencyEnum.DAILY) {
                targetDesc = sb.append(res.getString(R.string.daily)).toString();
            } else if (freq == FrequencyEnum.WEEKLY) {
                if (isWorkdayRule(ctx, rRule)) {
                    targetDesc = res.getString(R.string.workday);

                } else {
                    Object[] weekDays = RuleFactory.getByDays(rRule).toArray();
                    String[] weekDaysStr = res.getStringArray(R.array.week_day_array);

                    if (weekDays.length != 0) {
                        for (int i = 0; i < weekDays.length; i++) {
                            if (i != 0) {
                                sb.append(",");
                            }
                            // The weekday number from ByDay is one-based while week_day_array is
                            // zero-based, so a weekday numbered 3 picks element 2.
                            sb.append(weekDaysStr[((ByDay) weekDays[i]).getWeekDay().getNumber() - 1]);
                        }
                    }

                    // An empty BYDAY list still formats R.string.weekly, with an empty string as
                    // its argument.
                    targetDesc = res.getString(R.string.weekly, sb.toString());
                }
            } else if (freq == FrequencyEnum.MONTHLY) {
                Object[] monthDays = RuleFactory.getByMonthDays(rRule).toArray();

                if (monthDays.length != 0) {
                    for (int i = 0; i < monthDays.length; i++) {
                        if (i != 0) {
                            sb.append(",");
                        }
                        // Month days are joined with commas, so values 1 and 15 give "1,15" for
                        // R.string.monthly.
                        sb.append(monthDays[i]);
                    }
                }

                targetDesc = res.getString(R.string.monthly, sb.toString());
            } else if (freq == FrequencyEnum.YEARLY) {
                String month = "";
                String day = "";

                Object[] monthsStr = RuleFactory.getByMonths(rRule).toArray();
                if (monthsStr.length != 0) {
                    for (int i = 0; i < monthsStr.length; i++) {
                        if (i != 0) {
                            sb.append(",");
                        }
                        sb.append(monthsStr[i]);
                    }
                    month = sb.toString();
                }

                // Clearing the builder keeps the month list out of the day list; without it,
                // BYMONTH=3 and BYMONTHDAY=8 would format as month "3" and day "38".
                sb.delete(0, sb.length());

                Object[] daysStr = RuleFactory.getByMonthDays(rRule).toArray();
                if (daysStr.length != 0) {
                    for (int i = 0; i < daysStr.length; i++) {
                        if (i != 0) {
                            sb.append(",");
                        }
                        sb.append(daysStr[i]);
                    }
                    day = sb.toString();
                }

                // A missing list leaves its argument as an empty string, never null.
                targetDesc = res.getString(R.string.yearly, month, day);
            } else {
                targetDesc = res.getString(R.string.never_repeat);
            }
        }
        return targetDesc;
    }
}
