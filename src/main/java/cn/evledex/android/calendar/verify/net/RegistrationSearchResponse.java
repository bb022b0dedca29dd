/*
 * Holds the reply to a registration search: a code, a summary text and the list of registration
 * groups. Gson fills it from JSON, and implementing DroidType lets it be handled as the library's
 * generic response type.
 */
package cn.evledex.android.calendar.verify.net;

import cn.evledex.android.calendar.verify.net.type.RegistrationGroupType;
import cn.evledex.android.library.types.DroidType;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegistrationSearchResponse implements DroidType {


    /**
     * Stays -1 if the reply carries no code, so a missing code can be told apart from any real
     * value the server sends.
     */
    private int code = -1;
    private String summary = "";
    /**
     * Filled from the JSON key "var", not from the field name.
     */
    @SerializedName("var")
    private List<RegistrationGroupType> registrationList;

    public int getCode() {
        return code;
    }


    public List<RegistrationGroupType> getRegistrationList() {
        return registrationList;
    }

    public String getSummary() {
        return summary;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setRegistrationList(List<RegistrationGroupType> registrationList) {
        this.registrationList = registrationList;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public String toString() {
        return "QueryInvitersResponse [code=" + code + ", summary=" + summary + ", registrationList=" + registrationList + "]";
    }

}
