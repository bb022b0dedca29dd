package cn.evledex.android.calendar.event.net;

import cn.evledex.android.calendar.event.net.type.EventType;
import cn.evledex.android.library.types.DroidType;

import java.util.List;

/**
 * 查询多个日程详情请求响应实体
 */
public class QueryEventResponse implements DroidType {

	/**
	 * 状态码
	 */
	public int code = -1;
	
	/**
	 * 错误信息
	 */
	public String summary = "";

	/**
	 * 日程实体列表
	 */
	public List<EventType> events = null;
}
