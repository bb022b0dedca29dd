/*
 * Request body for deleting votes: the ids to remove are added to the common vote fields, and the
 * whole object is serialized with Gson.
 */
package cn.evledex.android.calendar.vote.net;

import com.google.gson.Gson;

import java.util.List;

/**
 * @description 删除投票请求类
 */
public class VoteDeleteRequest extends VoteRequest {
    private List<Integer> voteIds;

    public VoteDeleteRequest(String action, long nonce, String mac, String gid, List<Integer> voteIds) {
        super(action, nonce, mac, gid);
        this.voteIds = voteIds;
    }

    @Override
    public String fmtRequestToString() {
        return new Gson().toJson(this);
    }
}
