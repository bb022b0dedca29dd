package cn.evledex.android.calendar.msg.db;

/**
 * Declares no fields or methods, so it holds no state.
 */
class EventEnrollSuccessMsg$1 {
}
