/*
 * Read-only holder for one vote as the server sends it. There are only getters, so every field
 * comes from deserialization. A field the reply leaves out stays at its default of 0 or null.
 */
package cn.evledex.android.calendar.vote.net.type;

import cn.evledex.android.library.types.DroidType;

import java.util.List;

/**
 * 一个投票（Gson 按字段名读写）：mode 0 单选、1 多选；hasVote 为 1 表示本人已投；isFinish 为 1 表示已结束；
 * totalNum 为总票数；createVoteTime 为创建时间（毫秒）
 */
public class VoteType implements DroidType {

	private int voteId;
	private String title;
	private int mode;
	private int hasVote;
	private int isFinish;
	private int totalNum;
	private long createVoteTime;
	/**
	 * This is null when the reply has no voteItem, so callers must check before they iterate it.
	 */
	private List<VoteOptionType> voteItem;

	public int getVoteId() {
		return voteId;
	}

	public String getTitle() {
		return title;
	}

	public int getMode() {
		return mode;
	}

	public int getHasVote() {
		return hasVote;
	}

	public int getIsFinish() {
		return isFinish;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public long getCreateVoteTime() {
		return createVoteTime;
	}

	public List<VoteOptionType> getVoteItem() {
		return voteItem;
	}

	@Override
	public String toString() {
		return "VoteType [voteId=" + voteId + ", title=" + title + ", mode=" + mode + ", hasVote=" + hasVote
				+ ", isFinish=" + isFinish + ", totalNum=" + totalNum + ", createVoteTime=" + createVoteTime
				+ ", voteItem=" + voteItem + "]";
	}
}
