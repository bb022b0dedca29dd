/*
 * Response of the share-event call, holding a status code, a message and the returned url string.
 */
package cn.evledex.android.calendar.event.net;

import cn.evledex.android.library.types.DroidType;

/**
 * 分享日程响应
 */
public class ShareEventResponse implements DroidType {
	
	public int code = -1;// 状态码
	
	public String summary = "";// 错误信息
	
	/**
	 * This stays empty until the parser fills it.
	 */
	public String url = "";

	@Override
	public String toString() {
		return "ShareEventResponse [code=" + code + ", summary=" + summary
				+ ", url=" + url + "]";
	}
}
