/*
 * Holds one string value; setValue returns this, so creating and setting chain together.
 */
package cn.evledex.android.calendar.event.eventbus;

public class EventEvent {
    private String value;

    public EventEvent setValue(String value) {
        this.value = value;
        return this;
    }

    public String getValue() {
        return value;
    }
}
