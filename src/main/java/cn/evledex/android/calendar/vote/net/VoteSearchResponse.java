/*
 * Data holder for the reply to a vote query: server code, summary and a list of votes. The code
 * stays -1 and the summary empty unless overwritten, and the list stays null until it is set.
 */
package cn.evledex.android.calendar.vote.net;

import cn.evledex.android.calendar.vote.net.type.VoteType;
import cn.evledex.android.library.types.DroidType;

import java.util.List;

/**
 * 投票查询投票返回的数据类
 * 
 */
public class VoteSearchResponse implements DroidType {
    private int code = -1;
    private String summary = "";
    private List<VoteType> voteItem;

    public int getCode() {
        return code;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Callers must handle both a null list and an empty one.
     */
    public List<VoteType> getVoteItem() {
        return voteItem;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setVoteItem(List<VoteType> voteItem) {
        this.voteItem = voteItem;
    }

    @Override
    public String toString() {
        return "QueryInvitersResponse" + " [code=" + code + ", summary=" + summary + ", voteItem=" + voteItem + "]";
    }
}
