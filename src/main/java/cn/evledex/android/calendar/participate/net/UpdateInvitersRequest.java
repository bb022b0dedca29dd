/*
 * Request body for changing an event's participants, turned into JSON by Gson reflection over its
 * own fields and the inherited BaseRequest fields. Both constructors fill gid and the sender name.
 * The list fields come from the longer constructor or from the setters. Any list left null is left
 * out of the JSON, so one request can carry only additions, only user ids to remove, or only
 * delInviterList entries.
 */
package cn.evledex.android.calendar.participate.net;

import cn.evledex.android.calendar.event.net.entity.AttendeesType;
import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

import java.util.List;

public class UpdateInvitersRequest extends BaseRequest implements IContentRequest {

	private String gid = "";	
	private String senderUserName = "";
	private List<AttendeesType> addInviter;
	private List<Long> delUserIdList;
	private List<String> delInviterList;
	
	/**
	 * Leaves all three lists null; ParticipateNetController pairs this constructor with
	 * setDelUserIdList to build a removal of a single id.
	 */
	public UpdateInvitersRequest(String account, long timeStamp, String sign,  String gid, String senderUserName) {
		super(account, timeStamp, sign);
		this.gid = gid;
		this.senderUserName = senderUserName;
	}
	
	public UpdateInvitersRequest(String account, long timeStamp, String sign,  String gid, String senderUserName,List<AttendeesType> addInviter, List<String> delInviterList) {
		super(account, timeStamp, sign);
		this.gid = gid;
		this.senderUserName = senderUserName;
		this.addInviter = addInviter;
		this.delInviterList = delInviterList;
	}

	@Override
	public String fmtRequestToString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	/*gson.toJson 默认是不会序列化为空的字段的*/
	public void setAddInviterList(List<AttendeesType> addInviter) {
			this.addInviter = addInviter;
	}
	
	public void setDelUserIdList(List<Long> delUserIdList) {
			this.delUserIdList = delUserIdList;
	}
	
	public void setDelUserPhoneList(List<String> delInviterList) {
			this.delInviterList = delInviterList;
	}
	
}
