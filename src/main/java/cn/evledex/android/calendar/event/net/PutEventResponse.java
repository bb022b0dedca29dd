/*
 * Response of the create-event call, filled field by field by the response parser.
 */
package cn.evledex.android.calendar.event.net;

import cn.evledex.android.library.types.DroidType;

/**
 * 创建日程返回实体类
 */
public class PutEventResponse implements DroidType {
	
	/**
	 * -1 is the value before any response data is filled in.
	 */
	public int code = -1;// 状态码
	
	public String summary = "";// 错误信息
	
	public String gid = "";// 日程唯一标识
	
	/**
	 * eventSign is an identifier separate from gid.
	 */
	public String eventSign = "";
	
	@Override
	public String toString() {
		// Prints code, summary and gid.
		return "PutEventResponse [code=" + code + ", summary=" + summary
				+ ", gid=" + gid + "]";
	}
}
