/*
 * Holds a request that refuses applicants for the group gid on behalf of senderUserName, with one
 * RegistrationRefuseType entry per refusal. The session values fssid, lt and rtc go to
 * BaseRequest, and fmtRequestToString sends the whole object through Gson as JSON.
 */
package cn.evledex.android.calendar.verify.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;
import cn.evledex.android.calendar.verify.net.type.RegistrationRefuseType;

import com.google.gson.Gson;

import java.util.List;

public class RegistrationRefuseRequest extends BaseRequest implements IContentRequest {

    /**
     * Overwritten by the constructor, so the "" default only lasts if an instance is built by some
     * other path.
     */
    private String gid = "";
    private String senderUserName;
    private List<RegistrationRefuseType> refuseList;

    /**
     * The leading fssid, lt and rtc must come from the same signing step, as VerifyNetController
     * makes them.
     */
    public RegistrationRefuseRequest(String fssid, long lt, String rtc
            , String gid, String senderUserName, List<RegistrationRefuseType> refuseList) {
        super(fssid, lt, rtc);
        this.gid = gid;
        this.senderUserName = senderUserName;
        this.refuseList = refuseList;
    }

    @Override
    public String fmtRequestToString() {
        // Field names here and in BaseRequest become the JSON keys, and by Gson's default a null
        // refuseList is left out of the output.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String getGid() {
        return gid;
    }

    public List<RegistrationRefuseType> getRefuseList() {
        return refuseList;
    }


    public String getSenderUserName() {
        return senderUserName;
    }


    public void setGid(String gid) {
        this.gid = gid;
    }


    public void setRefuseList(List<RegistrationRefuseType> refuseList) {
        this.refuseList = refuseList;
    }

    public void setSenderUserName(String senderUserName) {
        this.senderUserName = senderUserName;
    }


}
