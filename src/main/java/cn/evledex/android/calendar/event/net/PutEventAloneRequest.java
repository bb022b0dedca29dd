/*
 * Request body for creating a single event from an EventTypeAlone payload, built on the signed
 * BaseRequest fields and written out as JSON with Gson.
 */
package cn.evledex.android.calendar.event.net;

import cn.evledex.android.calendar.event.net.type.EventTypeAlone;
import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

/**
 * 创建单个日程请求实体类
 */
public class PutEventAloneRequest extends BaseRequest implements IContentRequest {

	/**
	 * Gson nests this object under the key "event", so its own field names form the inner JSON.
	 */
	private EventTypeAlone event = null;

	public PutEventAloneRequest(String account, long timestamp, String sign,
			EventTypeAlone event) {
		super(account, timestamp, sign);
		this.event = event;
	}

	@Override
	public String fmtRequestToString() {
		// The result includes the inherited account, timestamp and signature fields together with
		// event.
		return new Gson().toJson(this);
	}
}
