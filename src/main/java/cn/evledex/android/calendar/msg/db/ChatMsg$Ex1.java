/*
 * Gson shape of a chat message's extend1 JSON, stored under the short keys a, b and c; the ""
 * defaults remain for absent keys.
 */
package cn.evledex.android.calendar.msg.db;

import com.google.gson.annotations.SerializedName;

class ChatMsg$Ex1 {
    @SerializedName("a")
    public String first  = "";
    @SerializedName("b")
    public String second = "";
    @SerializedName("c")
    public String third  = "";
}
