/*
 * Request body that sets the current user's attendance status on an event. It is built with a
 * timestamp but no signature, and it is written out as JSON with Gson.
 */
package cn.evledex.android.calendar.event.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

/**
 * 设置日程用户状态请求实体类
 */
public class SetEventStatusRequest extends BaseRequest implements IContentRequest {
	/**
	 * 日程gid
	 */
	private String gid = "";
	
	/**
	 * 用户参与者状态
	 */
    private int eventStatus;

	/**
	 * The parameters run eventStatus then gid, the reverse of the factory's gid, attendStatus
	 * order.
	 */
	public SetEventStatusRequest(String account, long timestamp,
			int eventStatus, String gid) {
		// 此接口不带签名
		super(account, timestamp, null);
		// The status int is sent unchanged, and no range is checked here.
		this.eventStatus = eventStatus;
		this.gid = gid;
	}

    @Override
    public String fmtRequestToString() {
        return new Gson().toJson(this);
    }
}
