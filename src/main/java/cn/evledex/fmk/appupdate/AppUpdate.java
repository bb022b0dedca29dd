/*
 * Singleton that starts at most one download thread at a time; the running flag is set and cleared
 * under the instance lock, and each download reports through the observer captured when it
 * started.
 */
package cn.evledex.fmk.appupdate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版安装包：在后台线程上按观察者给的地址下载到观察者给的文件，进度、完成、出错交给观察者。
 * 同一时间只下载一个。
 */
public class AppUpdate {

	private static final AppUpdate instance = new AppUpdate();

	private DefaultUpdateObserver observer;
	private boolean running;

	public static AppUpdate getInstance() {
		return instance;
	}

	public synchronized void setObserver(DefaultUpdateObserver observer) {
		this.observer = observer;
	}

	public synchronized void start() {
		if (running || observer == null) {
			return;
		}
		running = true;
		// Copying the observer means a later setObserver affects only the next download, not this
		// one.
		final DefaultUpdateObserver o = observer;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					o.onStart();
					File apk = download(o.getApkUrl(), o.getApkFile(), o);
					o.onFinish(apk);
				} catch (Exception e) {
					// Any failure, including a non-200 response and a failed rename, reaches the
					// observer as onError; the finally block then frees the flag so start can run
					// again.
					o.onError(e);
				} finally {
					synchronized (AppUpdate.this) {
						running = false;
					}
				}
			}
		}, "App update").start();
	}

	static File download(String url, File target, DefaultUpdateObserver o) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			long total = conn.getContentLength();
			// Bytes go to the target path plus ".tmp" and are renamed only after the whole body is
			// written, so the target path receives only a finished download.
			File tmp = new File(target.getPath() + ".tmp");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int lastPercent = -1;
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
					done += n;
					// Example: 500 of 2000 bytes gives 25; an unknown length (-1) keeps the value
					// at 0, and only changed values are passed on.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						o.onProgress(percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(target)) {
				throw new Exception("rename failed: " + target);
			}
			return target;
		} finally {
			conn.disconnect();
		}
	}
}
