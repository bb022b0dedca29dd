/*
 * Auth-code request body holding the number and an int type whose values are not defined here.
 * Gson writes type even when it is 0, because it is a primitive.
 */
package cn.evledex.android.calendar.userinfo.net;

import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

/**
 * 描述发送授权码请求参数
 */
public class SendAuthCodeRequest implements IContentRequest {
	
	private int type;

	private String userNumber = "";
	
	public SendAuthCodeRequest(String userNumber, int type) {
		super();
		this.userNumber = userNumber;
		this.type = type;
	}

	@Override
	public String fmtRequestToString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
