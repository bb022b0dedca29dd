/*
 * Password-reset body of userNumber, authCode and pwd, serialized by Gson. The constructor takes
 * pwd before authCode, and since both are strings a swapped call still compiles.
 */
package cn.evledex.android.calendar.userinfo.net;

import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

/**
 * 描述重置密码参数
 */
public class ResetPwdRequest implements IContentRequest {

	private String userNumber = "";
	private String authCode = "";
	private String pwd = "";
	
	public ResetPwdRequest(String userNumber, String pwd, String authCode) {
		super();
		this.userNumber = userNumber;
		this.pwd = pwd;
		this.authCode = authCode;
	}

	@Override
	public String fmtRequestToString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
