/*
 * Request body for casting a vote: it adds vote id, title, mode and chosen options to the common
 * vote fields and serializes itself with Gson. The constructor overwrites the defaults of -1, an
 * empty title and mode 0 (VOTEMODE_RADIO).
 */
package cn.evledex.android.calendar.vote.net;

import cn.evledex.android.calendar.vote.net.type.VoteOptionType;

import com.google.gson.Gson;

import java.util.List;

/**
 * @description 投票选择投票请求类
 */
public class VoteCastRequest extends VoteRequest {
    private int voteId = -1;
    private String title = "";
    private int mode = 0;
    private List<VoteOptionType> voteItem;

    public VoteCastRequest(String action, long nonce, String mac, String gid, int mode, int voteId, String title, List<VoteOptionType> voteItem) {
        super(action, nonce, mac,gid);
        this.mode = mode;
        this.voteId = voteId;
        this.title = title;
        this.voteItem = voteItem;
    }

    @Override
    public String fmtRequestToString() {
        return new Gson().toJson(this);
    }
}
