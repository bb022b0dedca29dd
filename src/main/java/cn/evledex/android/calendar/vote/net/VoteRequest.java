/*
 * Common base for vote request bodies: it passes action, nonce and mac to BaseRequest and adds the
 * gid. Subclasses add their own fields and serialize the whole object with Gson.
 */
package cn.evledex.android.calendar.vote.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

/**
 * @description 投票的请求类
 */
public class VoteRequest extends BaseRequest implements IContentRequest {
    // 投票模式，多选模式
    public static final int VOTEMODE_MULTIPLE = 1;
    /**
     * Protected so subclasses can read it directly. The mode constants around it are static, so
     * Gson leaves them out of the JSON.
     */
    protected String gid = "";
    // 投票模式，单选模式
    public static final int VOTEMODE_RADIO = 0;

    /**
     * @param action 请求动作
     * @param nonce 请求随机数
     * @param mac 随机数随动作的MAC
     * @param gid 日程唯一标识
     */
    public VoteRequest(String action, long nonce, String mac, String gid) {
        super(action, nonce, mac);
        this.gid = gid;
    }
    // 将当前请求类转换为Json字符串
    @Override
    public String fmtRequestToString() {
        return new Gson().toJson(this);
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
