/*
 * Gson shape of the enroll payload, written to extend1 under key a.
 */
package cn.evledex.android.calendar.msg.db;

import com.google.gson.annotations.SerializedName;

class EventEnrollSuccessMsg$Ex1 {
    @SerializedName("a")
    int enrollCode;
}
