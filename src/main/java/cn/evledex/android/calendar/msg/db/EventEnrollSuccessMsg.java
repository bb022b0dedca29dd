/*
 * Decodes an enrollCode int from a CMessage's extend1 JSON. attachEnrollCode writes one back by
 * replacing extend1.
 */
package cn.evledex.android.calendar.msg.db;

import com.google.gson.Gson;

public class EventEnrollSuccessMsg extends CMessage {
    private int enrollCode;

    public EventEnrollSuccessMsg(CMessage other) {
        this.copyFrom(other);

        /* 解析extend1 */
        Gson gson = new Gson();
        // If extend1 is empty or lacks key a, enrollCode stays 0. Malformed JSON throws from the
        // constructor.
        EventEnrollSuccessMsg$Ex1 extra = gson.fromJson(getExtend1(), EventEnrollSuccessMsg$Ex1.class);
        if (extra != null) {
            this.enrollCode = extra.enrollCode;
        }

    }

    /**
     * Replaces any earlier extend1 payload; attachEnrollCode(m, 2) stores {"a":2} and returns the
     * same m.
     */
    public static CMessage attachEnrollCode(CMessage msg, int code) {
        Gson                      gson    = new Gson();
        EventEnrollSuccessMsg$Ex1 extra   = new EventEnrollSuccessMsg$Ex1();
        extra.enrollCode = code;
        msg.setExtend1(gson.toJson(extra));
        return msg;
    }

    public int getEnrollCode() {
        return enrollCode;
    }
}
