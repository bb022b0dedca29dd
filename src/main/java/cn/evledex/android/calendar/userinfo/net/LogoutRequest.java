/*
 * Logout body: account, time and sign go to BaseRequest, and the device token is added here. Gson
 * also writes fields declared in the superclass, so the JSON carries BaseRequest's fields as well
 * as deviceToken.
 */
package cn.evledex.android.calendar.userinfo.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

public class LogoutRequest extends BaseRequest implements IContentRequest {	

	private String deviceToken = "";	

	public LogoutRequest(String account, long time, String sign, String deviceToken) {
		super(account, time, sign);
		this.deviceToken = deviceToken;
	}

	@Override
	public String fmtRequestToString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	

}
