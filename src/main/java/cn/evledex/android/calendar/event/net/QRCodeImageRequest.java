/*
 * Request body asking for the share QR-code image of an event identified by eventSign, sent with
 * the signed BaseRequest fields and written out as JSON with Gson.
 */
package cn.evledex.android.calendar.event.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

/**
 * 获取分享的二维码图片
 */
public class QRCodeImageRequest extends BaseRequest implements IContentRequest { 
	private String eventSign = "";
	public QRCodeImageRequest(String account, long timestamp, String sign, String eventSign) {
		super(account, timestamp, sign);
		// A null eventSign is stored as is and replaces the empty-string default.
		this.eventSign = eventSign;
	}

	@Override
	public String fmtRequestToString() {
			return new Gson().toJson(this);
	}
}
