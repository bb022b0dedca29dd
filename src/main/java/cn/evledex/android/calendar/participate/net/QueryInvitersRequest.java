/*
 * Request body for listing an event's participants: the signed account fields from BaseRequest
 * plus the event gid, turned into JSON text by Gson reflection in fmtRequestToString.
 */
package cn.evledex.android.calendar.participate.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

public class QueryInvitersRequest extends BaseRequest implements IContentRequest {

	private String gid = "";	
	
	public QueryInvitersRequest(String account, long timeStamp, String sign,  String gid) {
		super(account, timeStamp, sign);
		this.gid = gid;
	}

	@Override
	public String fmtRequestToString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
