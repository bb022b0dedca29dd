/*
 * Holds a request that changes an invite's status, identified by number, within group gid, with
 * checkInfo as extra text. Only the constructor sets the fields, and fmtRequestToString writes
 * them with the BaseRequest fields as JSON through Gson.
 */
package cn.evledex.android.calendar.verify.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

/**
 * 说明：更新邀请状态请求
 */
public class UpdateInviteStatusRequest extends BaseRequest implements IContentRequest {

    private String gid = "";
    private int inviteStatus;
    private int number;
    private String checkInfo;

    /**
     * gid comes second here, before lt and rtc, unlike the other requests, so check argument order
     * when calling.
     */
    public UpdateInviteStatusRequest(String fssid, String gid, long lt, String rtc, int inviteStatus, int number, String checkInfo) {
        super(fssid, lt, rtc);
        this.gid = gid;
        this.inviteStatus = inviteStatus;
        this.number = number;
        this.checkInfo = checkInfo;
    }

    @Override
    public String fmtRequestToString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
