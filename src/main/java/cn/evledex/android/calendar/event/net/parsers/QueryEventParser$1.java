package cn.evledex.android.calendar.event.net.parsers;

class QueryEventParser$1 {
}
