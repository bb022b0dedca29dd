/*
 * Holds one BYDAY entry of a recurrence rule: a weekday with an optional, possibly negative, week
 * number. Instances are ordered by weekday, then by week number, and equality and hashing use both
 * fields.
 */
package cn.evledex.android.calendar.rrule.field;

public class ByDay implements Comparable {
    private Integer weekNumber;  //周数，可为负数

    private WeekDayEnum weekDay; //周几

    public ByDay(Integer weekNumber, WeekDayEnum weekDay) {
        this.weekNumber = weekNumber;
        this.weekDay = weekDay;
    }

    /**
     * Orders by the weekday enum's declaration order first. Only when the weekdays are equal is
     * the week number compared, with null counted as 0, so null and 0 compare as equal here.
     */
    public int compareDay(ByDay other) {
        int diff = weekDay.compareTo(other.weekDay);
        return diff != 0 ? diff : Integer.valueOf(weekNumber == null ? 0 : weekNumber)
                .compareTo(other.weekNumber == null ? 0 : other.weekNumber);
    }

    public Integer getWeekNumber() {
        return weekNumber;
    }

    public WeekDayEnum getWeekDay() {
        return weekDay;
    }

    @Override
    public int compareTo(Object other) {
        // An argument that is not a ByDay fails the cast with a ClassCastException.
        return compareDay((ByDay) other);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        ByDay other = (ByDay) obj;
        if (weekNumber == null) {
            if (other.weekNumber != null) return false;
        } else if (!weekNumber.equals(other.weekNumber)) return false;
        if (weekDay != other.weekDay) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((weekNumber == null) ? 0 : weekNumber.hashCode());
        result = prime * result + ((weekDay == null) ? 0 : weekDay.hashCode());
        return result;
    }


}
