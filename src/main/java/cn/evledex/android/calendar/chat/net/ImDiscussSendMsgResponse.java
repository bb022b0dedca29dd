package cn.evledex.android.calendar.chat.net;

import cn.evledex.android.calendar.chat.net.type.ImDiscussType;
import cn.evledex.android.library.types.DroidType;

public class ImDiscussSendMsgResponse implements DroidType {
	
	/**
	 * Stays -1 until a code is set, which tells a reply with no code apart from one that has a
	 * code.
	 */
	private int code = -1;
	 /**
     * 返回说明
     */
    private String summary = "";

    /**
     * 消息
     */
    private ImDiscussType discuss;

    
	/**
	 * <p>获取：返回码 </p>
	 * @return 返回码 
	 */
	public int getCode() {
		return code;
	}

	/**
	 * <p>获取：返回说明</p>
	 * @return 返回说明
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * <p>获取：消息</p>
	 * @return 消息
	 */
	public ImDiscussType getDiscuss() {
		// May be null: the message has no default and is only set through setDiscuss.
		return discuss;
	}

	/**
	 * <p>设置：返回码</p>
	 * @param code 返回码 
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * <p>设置：返回说明</p>
	 * @param summary 返回说明
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * <p>设置：消息</p>
	 * @param discuss 消息
	 */
	public void setDiscuss(ImDiscussType discuss) {
		this.discuss = discuss;
	}

	@Override
	public String toString() {
		return "ImDiscussSearchResponse [code=" + code + ", summary=" + summary
				+ ", discuss=" + discuss + "]";
	}

}
