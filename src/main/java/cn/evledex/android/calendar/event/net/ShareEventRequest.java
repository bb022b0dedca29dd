/*
 * Request body asking to share the event with the given gid, sent with the signed BaseRequest
 * fields and written out as JSON with Gson.
 */
package cn.evledex.android.calendar.event.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

/**
 * 分享日程请求
 */
public class ShareEventRequest extends BaseRequest implements IContentRequest { 
	
	private String gid = "";

	/**
	 * The gid comes before timestamp and sign, so swapping these arguments would still compile
	 * only if the types matched. Here they do not.
	 */
	public ShareEventRequest(String account, String gid, long timestamp, String sign) {
		super(account, timestamp, sign);
		this.gid = gid;
	}

	@Override
	public String fmtRequestToString() {
			return new Gson().toJson(this);
	}
}
