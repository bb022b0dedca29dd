/*
 * Request body for querying several votes by id within one gid; Gson writes the ids under
 * voteIdList, not the voteIds name that delete and finish use.
 */
package cn.evledex.android.calendar.vote.net;

import com.google.gson.Gson;

import java.util.List;

public class VoteSearchRequest extends VoteRequest {
    private List<Integer> voteIdList;

    public VoteSearchRequest(String action, long nonce, String mac, String gid, List<Integer> voteIdList) {
        super(action, nonce, mac,gid);
        this.voteIdList = voteIdList;
    }

    @Override
    public String fmtRequestToString() {
        return new Gson().toJson(this);
    }
}
