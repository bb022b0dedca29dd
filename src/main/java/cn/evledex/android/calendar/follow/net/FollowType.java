/*
 * One user in a following or follower list. FollowParser fills it with Gson, which matches JSON
 * keys to these public field names, so each name must match the key the server sends.
 */
package cn.evledex.android.calendar.follow.net;

import cn.evledex.android.library.types.DroidType;

/**
 * <关注用户对象>
 */
public class FollowType implements DroidType {
	/** 关注表id */
	public int followId;
	/** 用户id */
	public int userId;
	/** 头像链接 */
	public String photoUrl;
	/** 个性签名 */
	public String introduction;
	/** 昵称 */
	public String nickname;

	@Override
	public String toString() {
		return "FollowType [followId=" + followId + ", userId=" + userId
				+ ", photoUrl=" + photoUrl + ", introduction=" + introduction
				+ ", nickname=" + nickname + "]";
	}
}
