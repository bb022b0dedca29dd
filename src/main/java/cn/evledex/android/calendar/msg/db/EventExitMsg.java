/*
 * Builds an exit message from a stored CMessage by copying its columns and decoding two strings
 * and a count from extend1. attachExitInfo writes the same three values as JSON into extend1.
 */
package cn.evledex.android.calendar.msg.db;

import com.google.gson.Gson;

public class EventExitMsg extends CMessage {
    private String first  = "";
    private String second = "";
    private int exitCount = 0;

    public EventExitMsg(CMessage other) {
        this.copyFrom(other);

        /* 解析extend1 */
        Gson gson = new Gson();
        // If extend1 is empty, the fields keep "" and 0. If the JSON holds an explicit null for a
        // or b, that null replaces the "" default.
        EventExitMsg$Ex1 extra = gson.fromJson(getExtend1(), EventExitMsg$Ex1.class);
        if (extra != null) {
            this.first     = extra.first;
            this.second    = extra.second;
            this.exitCount = extra.exitCount;
        }

    }

    public String getSecond() {
        return second;
    }

    @Override
    public int getUserId() {
        return exitCount;
    }

    /**
     * Example: attachExitInfo(m, "A", "T", 3) stores {"a":"A","b":"T","c":3}, which the
     * constructor reads back as first "A", second "T", exitCount 3.
     */
    public static CMessage attachExitInfo(CMessage msg, String name, String eventTitle, int jionCount) {
        Gson             gson = new Gson();
        EventExitMsg$Ex1 extra  = new EventExitMsg$Ex1();
        extra.first = name;
        extra.second = eventTitle;
        extra.exitCount = jionCount;
        msg.setExtend1(gson.toJson(extra));

        return msg;
    }
}
