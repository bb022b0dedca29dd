/*
 * Request body for creating a vote with a mode, title and option list. Gson serializes the whole
 * object, so the gid and the fields inherited from BaseRequest land in the JSON too.
 */
package cn.evledex.android.calendar.vote.net;

import cn.evledex.android.calendar.vote.net.type.VoteOptionType;

import com.google.gson.Gson;

import java.util.List;

/**
 * @description 创建投票业务请求类
 */
public class VoteCreateRequest extends VoteRequest {
    private String title = "";
    private int mode = 0;
    private List<VoteOptionType> voteItem;

    public VoteCreateRequest(String action, long nonce, String mac, String gid, int mode, String title, List<VoteOptionType> voteItem) {
        super(action, nonce, mac, gid);
        this.mode = mode;
        this.title = title;
        this.voteItem = voteItem;
    }

    @Override
    public String fmtRequestToString() {
        return new Gson().toJson(this);
    }

    /**
     * These overrides repeat the gid accessors of VoteRequest unchanged.
     */
    @Override
    public String getGid() {
        return gid;
    }

    @Override
    public void setGid(String gid) {
        this.gid = gid;
    }
}
