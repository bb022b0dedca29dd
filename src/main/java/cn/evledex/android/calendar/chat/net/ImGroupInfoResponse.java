package cn.evledex.android.calendar.chat.net;

import cn.evledex.android.calendar.chat.net.type.ImGroupType;
import cn.evledex.android.library.types.DroidType;

public class ImGroupInfoResponse implements DroidType {
	
	/**
	 * Stays -1 until a code is set, so -1 means the reply carried no code.
	 */
	private int code = -1;
	 /**
     * 返回说明
     */
    private String summary = "";

    /**
     * 群组对象
     */
    private ImGroupType group;

    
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
	 * <p>获取：群组对象</p>
	 * @return 群组对象
	 */
	public ImGroupType getGroup() {
		// May be null, because the group has no default and is only filled by setGroup.
		return group;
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
	 * <p>设置：群组对象</p>
	 * @param group 群组对象
	 */
	public void setGroup(ImGroupType group) {
		this.group = group;
	}


	@Override
	public String toString() {
		return "ImDiscussSearchResponse [code=" + code + ", summary=" + summary
				+ ", group=" + group + "]";
	}

}
