/*
 * Holds the id of the group to join, with the uid, timestamp and security code passed to
 * BaseRequest, and turns itself into a JSON body with Gson.
 */
package cn.evledex.android.calendar.chat.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

public class ImDiscussJoinGroupRequest extends BaseRequest implements IContentRequest{
	
	private String gid = "";
	
	
	public String getGid() {
		return gid;
	}


	public void setGid(String gid) {
		this.gid = gid;
	}


	public ImDiscussJoinGroupRequest(String uid, long ts, String securityCode, String gid) {
		super(uid, ts, securityCode);
		this.gid = gid;
	}

	@Override
	public String fmtRequestToString() {
		// With default settings Gson omits null fields, so a null gid from the constructor drops
		// the gid key instead of sending the empty default.
		return new Gson().toJson(this);
	}

}
