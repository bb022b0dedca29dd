/*
 * Appends the event sign to the proxy base URL, so sign "abc" gives base + "/abc".
 */
package cn.evledex.android.calendar.util;

import cn.evledex.android.calendar.app.CalendarHttpProxy;

/**
 * 活动的分享链接：服务器根地址/活动标识。主页面（CalMainActivity）打开这样的链接时，
 * 取路径的第一段作为活动标识打开活动。
 */
public class ShortUrlUtil {

	public static String buildShortUrl(String eventSign) {
		return CalendarHttpProxy.getBaseUrl() + "/" + eventSign;
	}
}
