/*
 * Gson shape of the exit payload: two strings under keys a and b and a count under key c, with the
 * defaults kept for absent keys.
 */
package cn.evledex.android.calendar.msg.db;

import com.google.gson.annotations.SerializedName;

public class EventExitMsg$Ex1 {
    @SerializedName("a")
    public String first  = "";
    @SerializedName("b")
    public String second = "";
    @SerializedName("c")
    public int    exitCount = 0;
}
