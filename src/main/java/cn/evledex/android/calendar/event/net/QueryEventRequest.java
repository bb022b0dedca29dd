/*
 * Request body for querying event details, keyed either by one eventSign or by a comma-joined list
 * of gids. Each constructor fills only one of the two keys. The other key keeps its empty-string
 * default and is still written into the Gson JSON.
 */
package cn.evledex.android.calendar.event.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

import java.util.List;

/**
 * 查询日程详情请求实体类
 */
public class QueryEventRequest extends BaseRequest implements
		IContentRequest{
	
	/**
	 * Holds the gids joined with commas, for example "a,b".
	 */
	private String gidList = "";
	
	private String eventSign = "";
	
	/**
	 * 根据日程唯一标识查询
	 */
	public QueryEventRequest(String account, long timestamp, String sign,
			String eventSign) {
		// Only eventSign is set, and gidList remains empty.
		super(account, timestamp, sign);
		this.eventSign = eventSign;
	}

	/**
	 * 根据多gid拼成的gidList查询
	 * @param account
	 * @param timestamp
	 * @param sign
	 * @param gids
	 */
	public QueryEventRequest(String account, long timestamp, String sign,
			List<String> gids) {
		super(account, timestamp, sign);
		// Each gid is prefixed with a comma. For ["a","b"] this builds ",a,b".
		StringBuilder sb = new StringBuilder();
		for (String gid : gids) {
			sb.append(",").append(gid);
		}
		// The leading comma is dropped, so ",a,b" becomes "a,b". For an empty list the builder is
		// empty, replace clamps the end index and nothing is removed, so gidList becomes "". A
		// null list throws in the loop above.
		sb.replace(0, 1, "");
		gidList = sb.toString();
	}

	@Override
	public String fmtRequestToString() {
		return new Gson().toJson(this);
	}
	
}
