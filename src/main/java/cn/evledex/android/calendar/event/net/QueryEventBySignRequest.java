/*
 * Request body for querying one event by its eventSign. It does not extend BaseRequest, so its
 * JSON carries only eventSign and timestamp, with no account or signature.
 */
package cn.evledex.android.calendar.event.net;

import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

/**
 * 查询单个日程请求
 */
public class QueryEventBySignRequest implements IContentRequest {
	
	/**
	 * 日程唯一标示
	 */
	private String eventSign = "";
	
	/**
	 * 时间戳
	 */
	private long timestamp = -1;

	/**
	 * The constructor always overwrites the -1 timestamp default.
	 */
	public QueryEventBySignRequest(String eventSign, long timestamp) {
		this.eventSign = eventSign;
		this.timestamp = timestamp;
	}

	@Override
	public String fmtRequestToString() {
		return new Gson().toJson(this);
	}

}
