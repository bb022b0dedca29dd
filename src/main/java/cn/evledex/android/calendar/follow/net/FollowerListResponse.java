/*
 * Result of the follower-list query. FollowerListParser fills code, summary and followerList, and
 * followerList stays null when the reply lacks a "var" key.
 */
package cn.evledex.android.calendar.follow.net;

import cn.evledex.android.calendar.net.model.response.BaseResponse;

import java.util.List;

/**
 * 粉丝列表 查询响应
 */
public class FollowerListResponse extends BaseResponse {
	/**
	 * 粉丝用户列表
	 */
	public List<FollowType> followerList;

	@Override
	public String toString() {
		return "FollowListResponse [followerList=" + followerList + "]";
	}

}
