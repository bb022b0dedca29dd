/*
 * Data holder for the reply to creating a vote: server code and summary, the new vote's id and
 * creation time, and its option list. The numeric fields start at -1 and the strings empty, and
 * those values remain when nothing overwrites them. optionList stays null until it is set.
 */
package cn.evledex.android.calendar.vote.net;

import cn.evledex.android.calendar.vote.net.type.VoteOptionType;
import cn.evledex.android.library.types.DroidType;

import java.util.List;

/**
 *创建投票返回的数据
 * 
 */
public class VoteCreateResponse implements DroidType {
    private int code = -1;
    // 返回的信息
    private String summary = "";
    // 投票的id
    private int voteId = -1;
    // 投票的创建时间
    private String voteCreateTime = "";
    // 投票的选项列表
    private List<VoteOptionType> optionList;

    public int getCode() {
        return code;
    }

    /**
     * May be null when the reply carried no options.
     */
    public List<VoteOptionType> getOptionList() {
        return optionList;
    }

    public String getSummary() {
        return summary;
    }

    public String getVoteCreateTime() {
        return voteCreateTime;
    }

    public int getVoteId() {
        return voteId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setOptionList(List<VoteOptionType> optionList) {
        this.optionList = optionList;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setVoteCreateTime(String voteCreateTime) {
        this.voteCreateTime = voteCreateTime;
    }

    public void setVoteId(int voteId) {
        this.voteId = voteId;
    }

    @Override
    public String toString() {
        return "QueryInvitersResponse" + " [code=" + code + ", summary=" + summary + ", voteId=" + voteId + ", voteCreateTime=" + voteCreateTime + ", optionList=" + optionList + "]";
    }

}
