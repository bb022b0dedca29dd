/*
 * One vote option with an id, its text and a vote count. The one-argument constructor makes a
 * selection that carries only itemId. The options collected by CreateVoteActivity set only
 * itemDesc.
 */
package cn.evledex.android.calendar.vote.net.type;

import cn.evledex.android.library.types.DroidType;

/**
 * 投票选项（Gson 按字段名读写：itemId、itemDesc、num）
 */
public class VoteOptionType implements DroidType {

	private int itemId; // 选项id
	private String itemDesc; // 选项内容
	private int num; // 选择该项的票数

	public VoteOptionType() {
	}

	/**
	 * 投票时只需带上所选选项的id
	 */
	public VoteOptionType(int itemId) {
		this.itemId = itemId;
	}

	public int getItemId() {
		return itemId;
	}

	public String getItemDesc() {
		return itemDesc;
	}

	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}

	public int getNum() {
		return num;
	}

	@Override
	public String toString() {
		return "VoteOptionType [itemId=" + itemId + ", itemDesc=" + itemDesc + ", num=" + num + "]";
	}
}
