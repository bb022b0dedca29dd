/*
 * Registration body that Gson serializes by field name. channel is not a parameter: the
 * constructor reads it from app meta-data through PackageUtil under a fixed key.
 */
package cn.evledex.android.calendar.userinfo.net;

import cn.evledex.android.calendar.net.model.request.IContentRequest;
import cn.evledex.android.library.util.PackageUtil;

import com.google.gson.Gson;

/**
 * 描述注册请求参数
 */
public class RegisterRequest implements IContentRequest {

	private String nickname = "";
	private String userNumber = "";
	private String authCode = "";
	private String pwd = "";
	private String deviceToken = "";
    private String channel = "";

	/**
	 * pwd comes before authCode in the arguments, the reverse of the field order. Both are
	 * strings, so a call that swaps them still compiles.
	 */
	public RegisterRequest(String nickname, String userNumber, String pwd, String authCode, String deviceToken) {
		this.nickname = nickname;
		this.userNumber = userNumber;
		this.pwd = pwd;
		this.authCode = authCode;
		this.deviceToken = deviceToken;
        this.channel = PackageUtil.getMetaDataString("UMENG_CHANNEL");
	}
	
	@Override
	public String fmtRequestToString() {
		
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
