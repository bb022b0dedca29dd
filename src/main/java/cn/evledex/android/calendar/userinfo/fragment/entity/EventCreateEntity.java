package cn.evledex.android.calendar.userinfo.fragment.entity;

/**
 * Adds no fields; only the type tells created events apart.
 */
public class EventCreateEntity extends EventBaseEntity {
    // use EventBaseEntity public param
}
