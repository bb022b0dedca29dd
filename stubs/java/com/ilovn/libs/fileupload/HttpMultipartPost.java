/*
 * Replacement for com.ilovn.libs.fileupload (outside code, not served by any registry): posts the
 * files and form parts as multipart/form-data on a worker thread, reporting the upload's percent
 * and then the server's answer (or {"msg":"post failed!"} on failure) on the main thread.
 */
package com.ilovn.libs.fileupload;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class HttpMultipartPost {
	public static final String FAILED = "{\"msg\":\"post failed!\"}";

	public interface CallBack {
		void onProgress(Integer percent);
	}

	public interface CallBackMsg {
		void onMessage(String message);
	}

	private final String url;
	private final String[] files;
	private final String charset;
	private final FormBodyPart[] parts;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CallBack callBack;
	private CallBackMsg callBackMsg;

	public HttpMultipartPost(String url, String[] files, String charset, FormBodyPart[] parts) {
		this.url = url;
		this.files = files;
		this.charset = charset;
		this.parts = parts;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public void setCallBackMsg(CallBackMsg callBackMsg) {
		this.callBackMsg = callBackMsg;
	}

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String answer = post();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callBackMsg != null) {
							callBackMsg.onMessage(answer);
						}
					}
				});
			}
		}, "multipart post").start();
	}

	private String post() {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
				.setCharset(Charset.forName(charset));
		for (int i = 0; files != null && i < files.length; i++) {
			File file = new File(files[i]);
			builder.addBinaryBody(i == 0 ? "file" : "file" + i, file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
		}
		for (int i = 0; parts != null && i < parts.length; i++) {
			builder.addPart(parts[i]);
		}
		final HttpEntity body = builder.build();
		final long total = Math.max(1, body.getContentLength());
		HttpPost request = new HttpPost(url);
		request.setEntity(new org.apache.http.entity.HttpEntityWrapper(body) {
			@Override
			public void writeTo(OutputStream out) throws IOException {
				super.writeTo(new FilterOutputStream(out) {
					private long sent;
					private int lastPercent = -1;

					@Override
					public void write(byte[] b, int off, int len) throws IOException {
						out.write(b, off, len);
						sent += len;
						final int percent = (int) (sent * 100 / total);
						if (percent != lastPercent && callBack != null) {
							lastPercent = percent;
							handler.post(new Runnable() {
								@Override
								public void run() {
									callBack.onProgress(percent);
								}
							});
						}
					}
				});
			}
		});
		// Android's own HttpClient (HttpClients.createDefault() needs classes Android's copy lacks)
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			String text = EntityUtils.toString(response.getEntity(), "UTF-8");
			return response.getStatusLine().getStatusCode() == 200 ? text : FAILED;
		} catch (IOException e) {
			return FAILED;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
