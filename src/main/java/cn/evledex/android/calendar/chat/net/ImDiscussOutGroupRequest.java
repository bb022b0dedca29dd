/*
 * Same shape as the join request: a group id plus the uid, timestamp and security code handed to
 * BaseRequest, serialized to JSON by Gson.
 */
package cn.evledex.android.calendar.chat.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

public class ImDiscussOutGroupRequest extends BaseRequest implements IContentRequest{
	
	private String gid = "";
	
	public String getGid() {
		return gid;
	}


	public void setGid(String gid) {
		this.gid = gid;
	}


	public ImDiscussOutGroupRequest(String uid, long ts, String securityCode, String gid) {
		super(uid, ts, securityCode);
		this.gid = gid;
	}

	@Override
	public String fmtRequestToString() {
		// A fresh Gson is made on each call, and its default settings leave out null fields such
		// as a null gid.
		return new Gson().toJson(this);
	}

}
