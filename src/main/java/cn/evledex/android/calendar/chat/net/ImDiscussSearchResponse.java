package cn.evledex.android.calendar.chat.net;

import cn.evledex.android.calendar.chat.net.type.ImDiscussType;
import cn.evledex.android.library.types.DroidType;

import java.util.List;

public class ImDiscussSearchResponse implements DroidType {
	
	/**
	 * Stays -1 unless the parsed reply sets a code, so -1 marks a reply that carried no code.
	 */
	private int code = -1;
	 /**
     * 返回说明
     */
    private String summary = "";

    /**
     * 消息列表
     */
    private List<ImDiscussType> discussList;

    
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
	 * <p>获取：消息列表</p>
	 * @return 消息列表
	 */
	public List<ImDiscussType> getDiscussList() {
		// May be null, because the list has no default and is only set through setDiscussList.
		return discussList;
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
	 * <p>设置：消息列表</p>
	 * @param discussList 消息列表
	 */
	public void setDiscussList(List<ImDiscussType> discussList) {
		this.discussList = discussList;
	}

	@Override
	public String toString() {
		return "ImDiscussSearchResponse [code=" + code + ", summary=" + summary
				+ ", discussList=" + discussList + "]";
	}
	
	
}
