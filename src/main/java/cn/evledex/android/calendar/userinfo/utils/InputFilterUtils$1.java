package cn.evledex.android.calendar.userinfo.utils;

/**
 * Declares no members and holds no state.
 */
class InputFilterUtils$1 {

}
