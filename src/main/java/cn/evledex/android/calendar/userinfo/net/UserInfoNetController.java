/*
 * Static factories that fill request bodies with a timestamp, a signature and the device token, so
 * callers don't compute them. The web-login and logout factories sign the same way: md5Combined
 * over userName, the timestamp as a decimal string, and the token. The same timestamp value is
 * both signed and placed in the request.
 */
package cn.evledex.android.calendar.userinfo.net;

import android.content.Context;

import cn.evledex.android.calendar.scan.net.LoginWebRequest;
import cn.evledex.android.calendar.util.CommunicationUtils;
import cn.evledex.android.library.util.TelephoneUtil;

/**
 * 描述: 构造用户相关的请求参数
 */
public class UserInfoNetController {
	
	/**
	 * The argument order differs from LogoutRequest's: here the timestamp comes before the sign,
	 * with qrcode before both.
	 */
	public static LoginWebRequest createLoginWebRequest(String userName, String qrcode, String token) {
		long timestamp = CommunicationUtils.currentTimeMillis();
		String sign = CommunicationUtils.md5Combined(userName, Long.toString(timestamp), token);
		return new LoginWebRequest(userName, qrcode, timestamp, sign);
	}

	public static LogoutRequest createLogoutRequest(Context context, String userName, String token) {
		long timestamp = CommunicationUtils.currentTimeMillis();
		String sign = CommunicationUtils.md5Combined(userName, Long.toString(timestamp), token);
		String deviceToken = TelephoneUtil.getDeviceToken(context);
		return new LogoutRequest(userName, timestamp, sign, deviceToken);
	}
	
	/**
	 * userName becomes RegisterRequest's userNumber. The password is passed as given, with no
	 * encryption here, unlike the login wrappers.
	 */
	public static RegisterRequest createRegisterRequest(Context context, String nickname, String userName, String password, String authCode) {
		String deviceToken = TelephoneUtil.getDeviceToken(context);
		return new RegisterRequest(nickname, userName, password, authCode, deviceToken);		
	}

}
