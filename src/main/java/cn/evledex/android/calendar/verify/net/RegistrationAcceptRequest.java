/*
 * Holds a request that accepts applicants for the group gid on behalf of senderUserName. It is
 * built with the session values fssid, lt and rtc, which go to BaseRequest, and Gson turns the
 * whole object into JSON in fmtRequestToString.
 */
package cn.evledex.android.calendar.verify.net;

import cn.evledex.android.calendar.event.net.entity.AttendeesType;
import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

import java.util.List;

public class RegistrationAcceptRequest extends BaseRequest implements IContentRequest {

    /**
     * Starts as "" but the constructor always overwrites it, so a null gid passed in stays null.
     */
    private String gid = "";
    private String senderUserName;
    private List<AttendeesType> acceptList;

    public RegistrationAcceptRequest(String fssid, long lt, String rtc, String gid, String senderUserName, List<AttendeesType> acceptList) {
        super(fssid, lt, rtc);
        this.gid = gid;
        this.senderUserName = senderUserName;
        this.acceptList = acceptList;
    }

    @Override
    public String fmtRequestToString() {
        // Gson writes every non-transient field, including those inherited from BaseRequest, under
        // its Java name. Renaming a field changes the JSON key sent.
        Gson gson = new Gson();
        return gson.toJson(this);
    }


    public List<AttendeesType> getAcceptList() {
        return acceptList;
    }

    public String getGid() {
        return gid;
    }

    public String getSenderUserName() {
        return senderUserName;
    }

    public void setAcceptList(List<AttendeesType> acceptList) {
        this.acceptList = acceptList;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setSenderUserName(String senderUserName) {
        this.senderUserName = senderUserName;
    }

}
