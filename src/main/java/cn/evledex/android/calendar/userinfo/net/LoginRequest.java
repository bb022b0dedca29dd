/*
 * Login body that Gson serializes by field name into userName, pwd, deviceToken, iemi and model.
 * No encryption happens here; pwd is sent exactly as passed in.
 */
package cn.evledex.android.calendar.userinfo.net;

import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

public class LoginRequest implements IContentRequest {

	private String userName = "";	
	private String pwd = "";
	private String deviceToken = "";
	private String iemi = "";	
	private String model = "";
	
	/**
	 * A null argument replaces the empty-string default, and Gson's default settings then leave
	 * that field out of the JSON.
	 */
	public LoginRequest(String userName, String pwd, String deviceToken, String iemi, String model) {
		this.userName = userName;		
		this.pwd = pwd;
		this.deviceToken = deviceToken;
		this.iemi = iemi;
		this.model = model;
	}

	@Override
	public String fmtRequestToString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
