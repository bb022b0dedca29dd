/*
 * Sync response carrying changed events as EventType objects, deleted events as identifier
 * strings, a version number and a next-page indicator.
 */
package cn.evledex.android.calendar.event.net;

import cn.evledex.android.calendar.event.net.type.EventType;
import cn.evledex.android.library.types.DroidType;

import java.util.List;

/**
 * 同步日程返回实体
 */
public class SyncEventResponse implements DroidType {
	
	public int code = -1;// 状态码
	
	public String summary = "";// 错误信息
	
	/**
	 * These lists stay null when the parser leaves them unset, so readers must null-check them.
	 */
	public List<EventType> updateEvents = null;// 更新的日程
	
	public List<String> delEvents = null;// 删除的日程
	
	public long version;//日程版本号
	
	/**
	 * This is an int indicator, not a boolean.
	 */
	public int isHasNextPage;//是否有下一页
}
