package cn.evledex.android.calendar.event.net;

import cn.evledex.android.calendar.event.net.type.EventType;
import cn.evledex.android.library.types.DroidType;

/**
 * 查询单个日程响应
 */
public class QueryEventBySignResponse implements DroidType {
	
	/**
	 * 错误码
	 */
	public int code = -1;
	
	/**
	 * 描述信息
	 */
	public String summary = "";
	
	/**
	 * 日程详情
	 */
	public EventType eventType = null;

}
