/*
 * Sends BaseEntity requests as POSTs with UTF-8 XML bodies, through either the async or the sync
 * client. sendAsync and sendSync check the entity's url first; an invalid url goes straight to
 * onReceive with no network call. The entity supplies the headers, body and url, and is itself
 * handed to the client. baseUrl is static, so buildUrl uses the value from the most recent
 * constructor call.
 */
package cn.evledex.android.calendar.app;

import cn.evledex.android.calendar.net.AsyncHttpClient;
import cn.evledex.android.calendar.net.SyncHttpClient;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * 日历的Http请求管理
 */
public class CalendarHttpApiV1 {
	private AsyncHttpClient asyncClient;
	private SyncHttpClient syncClient;
	private static String baseUrl;

	/**
	 * Overwrites the shared static baseUrl, which changes buildUrl results for every caller.
	 */
	public CalendarHttpApiV1(String baseUrl, String userAgent) {
		CalendarHttpApiV1.baseUrl = baseUrl;
		asyncClient = new AsyncHttpClient();
		syncClient = new SyncHttpClient();
	}

	/**
	 * Plain concatenation with no separator added; e.g. base "B" and path "/x" give "B/x".
	 */
	public static String buildUrl(String path) {
		return baseUrl + path;
	}

	private void sendRequest(BaseEntity entity, boolean async) {
		Header[] headers = toHeaders(entity.httpHeaders);
		String sendData = entity.getSendData();
		HttpEntity body = toStringEntity(sendData);
		EvtLog.debug(CalendarHttpApiV1.class, "CalendarHttpApiV1", "request url is: " + entity.url);
		if (entity.httpHeaders != null)
			EvtLog.debug(CalendarHttpApiV1.class, "CalendarHttpApiV1", "request header is: "
					+ entity.httpHeaders.toString());
		EvtLog.debug(CalendarHttpApiV1.class, "CalendarHttpApiV1", "request body is: " + sendData);
		// Both branches send the same headers, body and content type; only the client differs.
		if (async)
			asyncClient.post(null, headers, body, "application/xml; charset=utf-8", entity);
		else
			syncClient.post(null, headers, body, "application/xml; charset=utf-8", entity);
	}

	/**
	 * Returns null rather than an empty array when the entity has no headers; otherwise there is
	 * one BasicHeader per entry, in map iteration order.
	 */
	private Header[] toHeaders(Map<String, String> headers) {
		int i = 0;
		Header[] heads = (headers == null) ? null : new BasicHeader[headers.size()];
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				heads[i++] = new BasicHeader(entry.getKey(), entry.getValue());
			}
		}
		return heads;
	}
	
	/**
	 * Built from CalendarHttpProxy's base url, not from this class's static baseUrl.
	 */
	public static String getImageUrl(String imageName){
		return CalendarHttpProxy.getBaseUrl() + "/jpdy/jpdymobile/cal/img/" + imageName;
	}

	// 把请求数据转换成HttpEntity

	private HttpEntity toStringEntity(String requestData) {
		// A null request body gives a null entity, which is passed on to the client unchanged.
		StringEntity entity = null;
		if (requestData != null) {
			try {
				entity = new StringEntity(requestData, "UTF-8");
			} catch (java.nio.charset.UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}
		return entity;
	}

	public void sendAsync(BaseEntity entity) {
		// 地址无效时直接交给实体处理，不发送请求
		if (!StringUtil.isUrl(entity.url))
			entity.onReceive();
		else
			sendRequest(entity, true);
	}

	public void sendSync(BaseEntity entity) {
		if (!StringUtil.isUrl(entity.url))
			entity.onReceive();
		else
			sendRequest(entity, false);
	}
}
