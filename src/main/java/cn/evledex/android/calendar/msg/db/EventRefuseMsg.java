/*
 * Decodes a refuse reason string from a CMessage's extend1 JSON. attachRefuseReason stores one by
 * replacing extend1.
 */
package cn.evledex.android.calendar.msg.db;

import com.google.gson.Gson;

public class EventRefuseMsg extends CMessage {
    private String refuseReason = "";

    public EventRefuseMsg(CMessage other) {
        this.copyFrom(other);

        /* 解析extend1 */
        Gson gson = new Gson();
        // If extend1 is empty, Gson returns null and the reason stays "". Malformed JSON throws
        // out of the constructor.
        EventRefuseMsg$Ex1 extra = gson.fromJson(getExtend1(), EventRefuseMsg$Ex1.class);
        if (extra != null) {
            this.refuseReason = extra.refuseReason;
        }

    }

    /**
     * Gson leaves out null fields, so a null reason stores {} and decodes back to "".
     */
    public static CMessage attachRefuseReason(CMessage msg, String reason) {
        Gson                 gson  = new Gson();
        EventRefuseMsg$Ex1   extra = new EventRefuseMsg$Ex1();
        extra.refuseReason = reason;
        msg.setExtend1(gson.toJson(extra));

        return msg;
    }

    public String getRefuseReason() {
        return refuseReason;
    }
}
