/*
 * Result of the user-info reply, filled by QueryUserInfoParser. Each of the three parts stays null
 * when its key is missing under "var". toString prints only these three parts, not the base code
 * or summary.
 */
package cn.evledex.android.calendar.userinfo.net;

import cn.evledex.android.calendar.chat.net.type.ImAccountType;
import cn.evledex.android.calendar.net.model.response.BaseResponse;
import cn.evledex.android.calendar.userinfo.net.type.UserEventInfo;
import cn.evledex.android.calendar.userinfo.net.type.UserInfo;

public class QueryUserInfoResponse extends BaseResponse{
	public UserInfo userInfo;
	public ImAccountType imAccount;
	public UserEventInfo event;

	@Override
	public String toString() {
		return "QueryUserInfoResponse{" +
				"userInfo=" + userInfo +
				", imAccount=" + imAccount +
				", event=" + event +
				'}';
	}
}
