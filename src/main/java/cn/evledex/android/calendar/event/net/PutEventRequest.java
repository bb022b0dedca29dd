/*
 * Request body for creating a regular event from an EventType payload, built on the signed
 * BaseRequest fields and written out as JSON with Gson.
 */
package cn.evledex.android.calendar.event.net;

import cn.evledex.android.calendar.event.net.type.EventType;
import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

/**
 * 创建普通日程请求实体类
 *
 */
public class PutEventRequest extends BaseRequest implements IContentRequest {

	/**
	 * This is serialized as a nested object under the key "event".
	 */
	private EventType event = null;

	public PutEventRequest(String account, long timestamp, String sign,
							 EventType event) {
		super(account, timestamp, sign);
		this.event = event;
	}

	@Override
	public String fmtRequestToString() {
		// A new Gson instance is built on each call, and the output reflects the field values at
		// call time.
		return new Gson().toJson(this);
	}
}
