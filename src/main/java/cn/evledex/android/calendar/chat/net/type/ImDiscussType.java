/*
 * A record of one discussion message filled by Gson. No annotations map the names, so each field
 * name must equal the server's JSON key exactly. Only getters are offered.
 */
package cn.evledex.android.calendar.chat.net.type;

import cn.evledex.android.library.types.DroidType;

/**
 * 讨论组消息，字段名即服务器返回的JSON键
 */
public class ImDiscussType implements DroidType {

	/**
	 * 消息id
	 */
	private int discussId;

	/**
	 * 发送时间（毫秒）
	 */
	private long discussTime;

	/**
	 * 消息类型：txt / img / vote
	 */
	private String type;

	/**
	 * 消息内容：文字，或图片、投票的JSON
	 */
	private String content;

	/**
	 * 发送者的环信账号
	 */
	private String chatName;

	/**
	 * 发送者昵称
	 */
	private String nickname;

	/**
	 * 发送者头像
	 */
	private String photoUrl;

	/**
	 * 发送者资料更新时间
	 */
	private long updateTime;

	/**
	 * Gson fills the fields directly, so the getter names play no part in parsing.
	 */
	public int getdiscussId() {
		return discussId;
	}

	public long getDiscussTime() {
		return discussTime;
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getChatName() {
		return chatName;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public long getUpdateTime() {
		return updateTime;
	}
}
