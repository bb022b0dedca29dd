/*
 * Message body whose text is JSON holding a group id, a vote type and the vote data under the key
 * var. The constructors build and parse that JSON with the same keys.
 */
package cn.evledex.android.calendar.chat.model;

import cn.evledex.android.calendar.vote.net.type.VoteType;

import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName VoteMessageBody<br>
 * Function: 投票类消息
 */
public class VoteMessageBody extends TextMessageBody{

	private String gid;
	private String voteType;
	private VoteType vote; // var字段对应的投票数据
	
	public VoteMessageBody(String data) {
		super(data);
		parseJson(data);
	}

	public VoteMessageBody(String gId, String vType, VoteType vt) {
		super(buildJson(gId, vType, vt));
		this.gid = gId;
		this.voteType = vType;
		this.vote = vt;
	}
	
	private static String buildJson(String gId, String vType, VoteType vt){
		String data = "";
		JSONObject obj = new JSONObject();
		try {
			obj.put("gid", gId);
			obj.put("voteType", vType);
			// Unlike the picture body, the vote is embedded as a nested JSON object, not as a
			// string.
			obj.put("var", new JSONObject(new Gson().toJson(vt)));
			data = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	private void parseJson(String json){
		JSONObject obj = null;
		try {
			obj = new JSONObject(json);
			if(obj != null){
				this.gid = obj.optString("gid");
				this.voteType = obj.optString("voteType");
				// optString turns the nested object back into text for Gson. A missing var gives
				// "", which Gson maps to null.
				this.vote = new Gson().fromJson(obj.optString("var"), VoteType.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// gid and voteType keep whatever was set before the failure, which is null for a new
			// object.
			this.vote = null;
		}
	}

	public String getGid() {
		return gid;
	}

	public String getVoteType() {
		return voteType;
	}

	public VoteType getVote() {
		return vote;
	}

}
