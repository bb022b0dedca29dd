/*
 * Request body for incremental event sync. It sends the caller's version and pageFlag with a fixed
 * page size of 50, on top of the signed BaseRequest fields.
 */
package cn.evledex.android.calendar.event.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

/**
 * 同步日程请求
 *
 */
public class SyncEventRequest extends BaseRequest implements
		IContentRequest {
	
	/**
	 * 日程版本号
	 */
	private long version = 0;
	
	/**
	 * 分页查询，每页多少条 
	 */
	private int pageSize = 50;
	
	/**
	 * 分页标识
	 */
	private int pageFlag;

	public SyncEventRequest(
			String account, long timestamp, String sign ,long version ,int pageFlag) {
		super(account, timestamp, sign);
		this.version = version;
		this.pageFlag = pageFlag;
	}

	@Override
	public String fmtRequestToString() {
			return new Gson().toJson(this);
	}
	
}
