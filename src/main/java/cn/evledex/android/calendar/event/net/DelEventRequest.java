/*
 * Carries the parameters of a delete-event call, which are the base account, timestamp and
 * signature plus the event gid. It renders the whole object as JSON through Gson for the request
 * body.
 */
package cn.evledex.android.calendar.event.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

/**
 * 删除日程请求
 */
public class DelEventRequest extends BaseRequest implements IContentRequest {
	
	/**
	 * 日程GID
	 */
    private String gid = "";

    public DelEventRequest(String account, long timestamp, String sign, String gid) {
        super(account, timestamp, sign);
        this.gid = gid;
    }

	@Override
	public String fmtRequestToString() {
		// Gson writes the private gid next to the fields inherited from BaseRequest, so renaming
		// gid changes the JSON key that is sent.
		return new Gson().toJson(this);
	}
	
}
