/*
 * Asks for group information by gid; unlike the other chat requests here it calls the two-argument
 * BaseRequest constructor, passing only uid and timestamp and no security code.
 */
package cn.evledex.android.calendar.chat.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

public class ImGroupInfoSearchRequest extends BaseRequest implements IContentRequest{
	
    private String gid = "";

	public String getGid() {
		return gid;
	}



	public void setGid(String gid) {
		this.gid = gid;
	}



	public ImGroupInfoSearchRequest(String uid, long ts, String gid) {
		super(uid, ts);
		this.gid = gid;
	}

	@Override
	public String fmtRequestToString() {
		return new Gson().toJson(this);
	}

}
