package cn.evledex.android.calendar.event.net.parsers;

class QueryEventBySignParser$1 {
}
