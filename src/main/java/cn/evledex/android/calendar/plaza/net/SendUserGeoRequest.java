/*
 * Carries the user's longitude and latitude and renders them as a JSON body.
 */
package cn.evledex.android.calendar.plaza.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

/**
 * 发送用户位置请求
 */
public class SendUserGeoRequest extends BaseRequest implements IContentRequest {
	private double userLongitude;
	private double userLatitude;

	public SendUserGeoRequest(double userLongitude, double userlatitude) {
		this.userLongitude = userLongitude;
		this.userLatitude = userlatitude;
	}

	@Override
	public String fmtRequestToString() {
		// Gson writes this whole object, including the private coordinate fields under their field
		// names and every non-transient field inherited from BaseRequest.
		return new Gson().toJson(this);
	}
}
