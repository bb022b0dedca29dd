/*
 * Wraps a stored CMessage as a chat message whose three strings come from extend1 JSON. The
 * constructor copies and decodes the row, and attachExtra encodes the JSON before saving.
 */
package cn.evledex.android.calendar.msg.db;

import com.google.gson.Gson;

public class ChatMsg extends CMessage {
    private String first  = "";
    private String second = "";
    private String third  = "";

    public ChatMsg(CMessage other) {
        this.copyFrom(other);

        /* 解析extend1 */
        Gson          gson           = new Gson();
        // A null or empty extend1 makes Gson return null, which leaves the fields at "". Malformed
        // JSON throws Gson's unchecked JsonSyntaxException out of the constructor.
        ChatMsg$Ex1   chatMsgExtra   = gson.fromJson(getExtend1(), ChatMsg$Ex1.class);
        if (chatMsgExtra != null) {
            this.first     = chatMsgExtra.first;
            this.second    = chatMsgExtra.second;
            this.third     = chatMsgExtra.third;
        }

    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public static CMessage attachExtra(CMessage msg, String name, String msgContent, String contacterName) {
        Gson         gson = new Gson();
        ChatMsg$Ex1  extra  = new ChatMsg$Ex1();
        extra.first  = name;
        // Argument order differs from storage order: attachExtra(m, "A", "C", "B") stores
        // {"a":"A","b":"B","c":"C"}, so getSecond returns the contact name and getThird the
        // content.
        extra.second = contacterName;
        extra.third  = msgContent;
        msg.setExtend1(gson.toJson(extra));

        return msg;
    }
}
