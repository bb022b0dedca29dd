/*
 * Request body for cancelling a follow: it holds the target user's id and turns itself into JSON
 * with Gson.
 */
package cn.evledex.android.calendar.follow.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

/**
 * <请求：取消关注>
 */
public class FollowCancelRequest extends BaseRequest implements IContentRequest {
		
	/**
	 * 被跟随人
	 */
	private int toUserId;

	public FollowCancelRequest(int toUserId) {
		super();
		this.toUserId = toUserId;
	}

	@Override
	public String fmtRequestToString() {
		Gson gson = new Gson();
		// Gson uses field names as JSON keys, so renaming toUserId changes the request that is
		// sent.
		return gson.toJson(this);
	}
	
}
