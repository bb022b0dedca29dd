package cn.evledex.android.calendar.event.net.parsers;

class SyncEventParser$1 {
}
