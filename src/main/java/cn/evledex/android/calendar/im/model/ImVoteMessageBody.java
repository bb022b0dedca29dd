/*
 * Carries a "vote" message body made of a group id, a vote kind string ("vote" and "create" are
 * given as constants) and a VoteType payload. It can be built empty, from its three parts, or from
 * JSON text whose "var" member holds the VoteType as nested JSON text. getContent serializes the
 * object's fields with Gson, and setContent reads that Gson form back into the same three fields.
 */
package cn.evledex.android.calendar.im.model;

import cn.evledex.android.calendar.vote.net.type.VoteType;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ImVoteMessageBody extends ImMessageBody {
	private static final long serialVersionUID = 4828056760849389969L;
            
	public static final String MESSAGE_VOTETYPE_VOTE = "vote";
	public static final String MESSAGE_VOTETYPE_CREATE = "create";
	
	private String gid;
	private String voteType;
	private VoteType vote;
	
	public ImVoteMessageBody() {
		super("vote");
	}
	
	/**
	 * Malformed JSON is logged and leaves vote null with gid and voteType unset; a missing "gid"
	 * or "voteType" becomes an empty string through optString.
	 */
	public ImVoteMessageBody(String message) {
		super("vote");
		
		JSONObject obj;
		try {
			obj = new JSONObject(message);
			if (obj != null) {
				gid = obj.optString("gid");
				voteType = obj.optString("voteType");
				
				Gson gson = new Gson();
				vote = gson.fromJson(obj.optString("var"), VoteType.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			vote = null;
		}
	}
	
	public ImVoteMessageBody( String gid, String voteType, VoteType vote) {
		super("vote");
		this.gid = gid;
		this.voteType = voteType;
		this.vote = vote;
	}
	
	@Override
	public String getContent() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public String getGid() {
		return gid;
	}

	public VoteType getVote() {
		return vote;
	}

	public String getVoteType() {
		return voteType;
	}

	@Override
	public void setContent(String msg) {
		Gson gson = new Gson();
		// When Gson yields null, the current fields are kept unchanged.
		ImVoteMessageBody msgBody = gson.fromJson(msg, ImVoteMessageBody.class);
		if (msgBody != null) {
			gid = msgBody.getGid();
			voteType = msgBody.getVoteType();
			vote = msgBody.getVote();
		}
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setVote(VoteType vote) {
		this.vote = vote;
	}

	public void setVoteType(String voteType) {
		this.voteType = voteType;
	}
}
