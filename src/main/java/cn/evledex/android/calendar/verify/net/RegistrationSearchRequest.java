/*
 * Holds a request for one page of registrations for the group gid, filtered by userId and checkId.
 * The paging values pageSize and pageFlag are carried as they are given, with nothing here
 * checking them. Session fields go to BaseRequest, and fmtRequestToString turns the object into
 * JSON with Gson under the field names.
 */
package cn.evledex.android.calendar.verify.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

/**
 * 说明：获取需要注册列表请求
 */
public class RegistrationSearchRequest extends BaseRequest implements IContentRequest {

    private String gid = "";
    private long userId;
    private int checkId;
    private int pageSize;
    private int pageFlag;

    /**
     * Eight values in fixed order: three session values for BaseRequest, then gid, userId,
     * checkId, pageSize and pageFlag.
     */
    public RegistrationSearchRequest(String fssid, long lt, String rtc, String gid, long userId, int checkId, int pageSize, int pageFlag) {
        super(fssid, lt, rtc);
        this.gid = gid;
        this.userId = userId;
        this.checkId = checkId;
        this.pageSize = pageSize;
        this.pageFlag = pageFlag;
    }

    @Override
    public String fmtRequestToString() {
        // Each field, inherited ones included, becomes a JSON key, so setters called before this
        // change what is sent.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public int getCheckId() {
        return checkId;
    }

    public String getGid() {
        return gid;
    }

    public int getPageFlag() {
        return pageFlag;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getUserId() {
        return userId;
    }

    public void setCheckId(int checkId) {
        this.checkId = checkId;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setPageFlag(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
