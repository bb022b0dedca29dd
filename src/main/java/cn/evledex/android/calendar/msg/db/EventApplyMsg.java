/*
 * Decodes an applyCode int from a CMessage's extend1 JSON. attachApplyCode writes one back by
 * replacing extend1.
 */
package cn.evledex.android.calendar.msg.db;

import com.google.gson.Gson;

public class EventApplyMsg extends CMessage {
    private int applyCode;

    public EventApplyMsg(CMessage other) {
        this.copyFrom(other);

        /* 解析extend1 */
        Gson gson = new Gson();
        // An empty extend1 yields null, and a payload without key a yields 0; in both cases
        // applyCode stays 0.
        EventApplyMsg$Ex1 extra = gson.fromJson(getExtend1(), EventApplyMsg$Ex1.class);
        if (extra != null) {
            this.applyCode = extra.applyCode;
        }

    }


    /**
     * Replaces any earlier extend1 payload; attachApplyCode(m, 5) stores {"a":5} and returns the
     * same m.
     */
    public static CMessage attachApplyCode(CMessage msg, int applyCode) {
        Gson               gson    = new Gson();
        EventApplyMsg$Ex1  extra   = new EventApplyMsg$Ex1();
        extra.applyCode = applyCode;
        msg.setExtend1(gson.toJson(extra));

        return msg;
    }

    public int getApplyCode() {
        return applyCode;
    }
}
