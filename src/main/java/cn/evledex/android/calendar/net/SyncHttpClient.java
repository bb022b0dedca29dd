/*
 * Sends HTTP requests on the calling thread through one shared pooled client. The constructor sets
 * the timeouts, protocol, charset, pool size and retry policy. post builds a POST to the entity's
 * URL and hands it to sendRequest, which adds the content type and runs the request in place.
 */
package cn.evledex.android.calendar.net;

import android.content.Context;

import cn.evledex.android.framework.net.AEntity;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 在调用线程上发送请求；AsyncHttpClient 改为交给线程池。
 * 连接池让几个线程同时发请求，每个请求有自己的上下文。
 */
public class SyncHttpClient {

	private static final int TIMEOUT_MILLIS = 20 * 1000;
	private static final int MAX_RETRIES = 3;
	private static final int MAX_CONNECTIONS = 10;

	protected DefaultHttpClient httpClient;

	public SyncHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLIS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MILLIS);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		PoolingClientConnectionManager connections = new PoolingClientConnectionManager();
		connections.setMaxTotal(MAX_CONNECTIONS);
		// With both limits at 10, up to 10 requests can be open at once, even to a single host.
		connections.setDefaultMaxPerRoute(MAX_CONNECTIONS);
		httpClient = new DefaultHttpClient(connections, params);
		// Failed requests are retried up to 3 times; false means a request whose body was already
		// fully sent is not retried.
		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(MAX_RETRIES, false));
	}

	public void post(Context context, Header[] headers, HttpEntity body, String contentType, AEntity entity) {
		HttpPost post = new HttpPost(entity.url);
		if (headers != null) {
			post.setHeaders(headers);
		}
		if (body != null) {
			post.setEntity(body);
		}
		// A fresh context for each call keeps per-request state apart when several threads post at
		// once.
		sendRequest(httpClient, new BasicHttpContext(), post, contentType, entity, context);
	}

	protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, AEntity entity, Context context) {
		if (contentType != null) {
			uriRequest.addHeader("Content-Type", contentType);
		}
		// run is called directly on the current thread, not handed to an executor.
		new AsyncHttpRequest(client, httpContext, uriRequest, entity).run();
	}
}
