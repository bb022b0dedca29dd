/*
 * Result of a login reply, filled by LoginParser; it adds session and user fields to the base code
 * and summary. Any key the reply lacks keeps its default, so userId reads -1 and the strings read
 * empty.
 */
package cn.evledex.android.calendar.userinfo.net;

import cn.evledex.android.calendar.chat.net.type.ImAccountType;
import cn.evledex.android.calendar.net.model.response.BaseResponse;

public class LoginResponse extends BaseResponse {	
	public String sid = "";
	public int userId = -1;
	public String token = "";
	public String bindUid = "";
	public String nickname = "";
	public String photoUrl = "";
	/**
	 * Stays null when the reply has no chatUser object.
	 */
	public ImAccountType chatUser;

	@Override
	public String toString() {
		return "LoginResponse{" +
				"code=" + code +
				", summary='" + summary + '\'' +
				", sid='" + sid + '\'' +
				", userId=" + userId +
				", token='" + token + '\'' +
				", bindUid='" + bindUid + '\'' +
				", nickname='" + nickname + '\'' +
				", photoUrl='" + photoUrl + '\'' +
				", chatUser=" + chatUser +
				'}';
	}
}
