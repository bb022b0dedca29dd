/*
 * Both getters return the ordinal plus one, so the constants must stay in order from Monday to
 * Sunday.
 */
package cn.evledex.android.calendar.rrule.field;

/**
 * 星期几，顺序同Constants.weekDays，周一为1，周日为7（与Joda的ISO星期相同）
 */
public enum WeekDayEnum {
    MO, TU, WE, TH, FR, SA, SU;

    /** Joda的星期值：1=周一 … 7=周日 */
    public int getDayOfWeek() {
        return ordinal() + 1;
    }

    /** 序号：1=周一 … 7=周日 */
    public int getNumber() {
        return ordinal() + 1;
    }
}
