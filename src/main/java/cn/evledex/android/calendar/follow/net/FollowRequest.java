/*
 * Request body for following a user. Gson turns it into JSON whose toUserId key carries the target
 * user's id.
 */
package cn.evledex.android.calendar.follow.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

/**
 * <请求：关注用户>
 */
public class FollowRequest extends BaseRequest implements IContentRequest {
		
	/**
	 * 被跟随人
	 */
	private int toUserId;

	public FollowRequest(int toUserId) {
		super();
		this.toUserId = toUserId;
	}

	@Override
	public String fmtRequestToString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
}
