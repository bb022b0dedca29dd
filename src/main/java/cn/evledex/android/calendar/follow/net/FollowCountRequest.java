/*
 * Request body for the following-count query. It has no fields of its own, so its Gson JSON holds
 * only the fields declared in BaseRequest.
 */
package cn.evledex.android.calendar.follow.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

/**
 * <关注数 查询请求>
 */
public class FollowCountRequest extends BaseRequest implements IContentRequest {

	@Override
	public String fmtRequestToString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
}
