/*
 * Request body for ending voting on a list of votes; like the other vote requests, it serializes
 * itself, ids included, with Gson.
 */
package cn.evledex.android.calendar.vote.net;

import com.google.gson.Gson;

import java.util.List;

public class VoteFinishRequest extends VoteRequest{
    private List<Integer> voteIds;

    public VoteFinishRequest(String action, long nonce, String mac, String gid, List<Integer> voteIds) {
        super(action, nonce, mac,gid);
        this.voteIds = voteIds;
    }

    @Override
    public String fmtRequestToString() {
        return new Gson().toJson(this);
    }
}
