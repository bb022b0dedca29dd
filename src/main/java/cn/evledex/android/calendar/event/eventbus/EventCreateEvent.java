/*
 * Adds no members to EventEvent; only its type tells it apart from the parent.
 */
package cn.evledex.android.calendar.event.eventbus;

public class EventCreateEvent extends EventEvent {
}
