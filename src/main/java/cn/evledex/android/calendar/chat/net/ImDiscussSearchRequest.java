/*
 * Bundles a group id and three int query values (discussId, pageSize, pageFlag) with the uid,
 * timestamp and security code given to BaseRequest, then serializes the whole object with Gson.
 */
package cn.evledex.android.calendar.chat.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

public class ImDiscussSearchRequest extends BaseRequest implements IContentRequest{
	
	private String gid = "";
	
	/**
	 * Primitive ints are always written by Gson, so a 0 passed in is sent as 0; unlike gid, these
	 * fields can never be dropped as null.
	 */
	private int discussId;
	
	private int pageSize;
	
	private int pageFlag;
	
	public int getDiscussId() {
		return discussId;
	}

	public String getGid() {
		return gid;
	}


	public int getPageFlag() {
		return pageFlag;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setDiscussId(int discussId) {
		this.discussId = discussId;
	}


	public void setGid(String gid) {
		this.gid = gid;
	}


	public void setPageFlag(int pageFlag) {
		this.pageFlag = pageFlag;
	}


	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public ImDiscussSearchRequest(String uid, long ts, String securityCode, String gid, int discussId, int pageSize, int pageFlag) {
		super(uid, ts, securityCode);
		this.gid = gid;
		this.discussId = discussId;
		this.pageSize = pageSize;
		this.pageFlag = pageFlag;
	}

	@Override
	public String fmtRequestToString() {
		// The field names above become the JSON keys, so renaming a field changes what is sent.
		return new Gson().toJson(this);
	}

}
