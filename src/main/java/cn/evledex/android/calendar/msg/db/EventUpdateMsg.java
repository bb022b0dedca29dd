/*
 * Decodes an updateCode int from a CMessage's extend1 JSON. attachUpdateCode writes one back by
 * replacing extend1.
 */
package cn.evledex.android.calendar.msg.db;

import com.google.gson.Gson;

public class EventUpdateMsg extends CMessage {
    private int updateCode;

    public EventUpdateMsg(CMessage other) {
        this.copyFrom(other);

        /* 解析extend1 */
        Gson              gson  = new Gson();
        // If extend1 is empty or lacks key a, updateCode stays 0. Malformed JSON throws out of the
        // constructor.
        EventUpdateMsg$Ex1 extra = gson.fromJson(getExtend1(), EventUpdateMsg$Ex1.class);
        if (extra != null) {
            this.updateCode = extra.updateCode;
        }

    }

    /**
     * Replaces any earlier extend1 payload; attachUpdateCode(m, 4) stores {"a":4} and returns the
     * same m.
     */
    public static CMessage attachUpdateCode(CMessage msg, int code) {
        Gson                      gson    = new Gson();
        EventUpdateMsg$Ex1 extra   = new EventUpdateMsg$Ex1();
        extra.updateCode = code;
        msg.setExtend1(gson.toJson(extra));
        return msg;
    }

    public int getUpdateCode() {
        return updateCode;
    }
}
