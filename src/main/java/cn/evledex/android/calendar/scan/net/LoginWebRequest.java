/*
 * Request body for web login. It passes user name, timestamp and signature to BaseRequest, keeps
 * the scanned text, and serializes the whole object with Gson.
 */
package cn.evledex.android.calendar.scan.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

/**
 * 扫码登录网页版：会话信息和签名放在BaseRequest的字段里，另带二维码内容
 */
public class LoginWebRequest extends BaseRequest implements IContentRequest {

	/**
	 * Gson writes this field under the key qrcode, so renaming the field changes the JSON key.
	 */
	private String qrcode;

	public LoginWebRequest(String userName, String qrcode, long timestamp, String sign) {
		super(userName, timestamp, sign);
		this.qrcode = qrcode;
	}

	@Override
	public String fmtRequestToString() {
		return new Gson().toJson(this);
	}
}
