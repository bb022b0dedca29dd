/*
 * Result of the following-list query. FollowListParser fills the inherited code and summary and
 * also followList, which stays null when the reply has no "var" key.
 */
package cn.evledex.android.calendar.follow.net;

import cn.evledex.android.calendar.net.model.response.BaseResponse;

import java.util.List;

/**
 * 关注列表 查询响应
 */
public class FollowListResponse extends BaseResponse {
	/**
	 * 关注用户列表
	 */
	public List<FollowType> followList;

	@Override
	public String toString() {
		return "FollowListResponse [followList=" + followList + "]";
	}

}
