/*
 * Request body for one page of the follower list. It holds a follow id, a page size and a page
 * flag, and Gson serializes them under those field names.
 */
package cn.evledex.android.calendar.follow.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

/**
 * <粉丝列表 查询请求>
 */
public class FollowerListRequest extends BaseRequest implements IContentRequest {

	/**
	 * 跟随id
	 */
	private int followId;
	/**
	 * 取条数
	 */
	private int pageSize;
	/** 
	 * 分页读状态
	 */
	private int pageFlag;

	public FollowerListRequest(int followId, int pageSize, int pageFlag) {
		super();
		this.followId = followId;
		this.pageSize = pageSize;
		this.pageFlag = pageFlag;
	}

	@Override
	public String fmtRequestToString() {
		Gson gson = new Gson();
		// The three private fields become JSON keys exactly as named, so renaming any of them
		// changes the request format.
		return gson.toJson(this);
	}
}
