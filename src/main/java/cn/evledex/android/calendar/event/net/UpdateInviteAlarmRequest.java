/*
 * Request body through which an invitee replaces their reminder list for an event. It carries the
 * gid and a list of alarm entries on top of the signed BaseRequest fields and is written out as
 * JSON with Gson.
 */
package cn.evledex.android.calendar.event.net;

import cn.evledex.android.calendar.event.net.type.EventType;
import cn.evledex.android.calendar.event.net.type.EventType$AlarmType;
import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

import java.util.List;

public class UpdateInviteAlarmRequest extends BaseRequest implements IContentRequest {

	private String gid = "";

	/**
	 * 提醒列表
	 */
	public List<EventType$AlarmType> valarm;

	/**
	 * Here the gid comes before timestamp.
	 */
	public UpdateInviteAlarmRequest(String account, String gid, long timestamp, String sign,
			List<EventType$AlarmType> valarm) {
		super(account, timestamp, sign);
		this.gid = gid;
		// The list reference is stored directly, so later changes to the caller's list show up in
		// the JSON.
		this.valarm = valarm;
	}

	@Override
	public String fmtRequestToString() {
		return new Gson().toJson(this);
	}

}
