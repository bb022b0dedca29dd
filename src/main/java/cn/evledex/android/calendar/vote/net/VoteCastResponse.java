/*
 * Data holder for the reply to casting a vote: server code, summary and the updated vote. The code
 * stays -1 and the summary empty unless the reply or a setter overwrites them.
 */
package cn.evledex.android.calendar.vote.net;

import cn.evledex.android.calendar.vote.net.type.VoteType;
import cn.evledex.android.library.types.DroidType;

/**
 * 投票选择投票返回的数据类
 * 
 */
public class VoteCastResponse implements DroidType {
    /**
     * -1 is kept when no code was ever set.
     */
    private int code = -1;
    private String summary = "";
    private VoteType voteItem;

    public int getCode() {
        return code;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Null until a vote is set, so callers must allow for it.
     */
    public VoteType getVoteItem() {
        return voteItem;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setVoteItem(VoteType voteItem) {
        this.voteItem = voteItem;
    }

    @Override
    public String toString() {
        return "QueryInvitersResponse" + " [code=" + code + ", summary=" + summary + ", voteItem=" + voteItem + "]";
    }
}
