/*
 * Carries one message for a group (gid, a type string and the content) together with the
 * BaseRequest credentials, and serializes it to JSON through Gson.
 */
package cn.evledex.android.calendar.chat.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

public class ImDiscussSendMsgRequest extends BaseRequest implements IContentRequest{
	
    /**
     * 群组ID
     */
    private String gid = "";

    /**
     * 消息类型
     */
    private String type;

    /**
     * 消息内容
     */
    private String content;
	
	
	public String getContent() {
		return content;
	}


	public String getGid() {
		return gid;
	}


	public String getType() {
		return type;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public void setGid(String gid) {
		this.gid = gid;
	}


	public void setType(String type) {
		this.type = type;
	}


	public ImDiscussSendMsgRequest(String uid, long ts, String securityCode, String gid, String type, String content) {
		super(uid, ts, securityCode);
		this.gid = gid;
		this.type = type;
		this.content = content;
	}

	@Override
	public String fmtRequestToString() {
		// type and content have no default, so when null they are left out of the JSON by Gson's
		// default settings; gid starts as an empty string only until the constructor replaces it.
		return new Gson().toJson(this);
	}

}
