/*
 * Loads a thumbnail for an image message off the main thread. start runs load on a new thread,
 * which prefers the local file and otherwise downloads the url into Constants.cacheDir. It decodes
 * the image down to at most THUMB_WIDTH wide, stores it in the shared memory cache and posts it to
 * onLoaded on the main looper. Failures are logged and simply produce no callback. Every start
 * call spawns its own thread.
 */
package cn.evledex.android.calendar.chat.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.library.bitmaputil.BitmapHelper;
import cn.evledex.android.library.bitmaputil.CommonBitmapTask;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

import com.easemob.chat.EMMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台加载图片消息的缩略图：本地文件存在时读本地，否则下载网络图片；缩放到宽不超过300，
 * 以"300_"加地址的缓存键放入内存缓存，再在主线程交给onLoaded
 */
public abstract class LoadImageTask {

	/**
	 * The target thumbnail width in pixels, and the number in the "300_" cache-key prefix.
	 */
	private static final int THUMB_WIDTH = 300;

	private final String url;
	private final String localPath;
	private final EMMessage message;

	/**
	 * @param url 网络地址，或服务器上的图片名
	 * @param localPath 本地文件路径
	 */
	public LoadImageTask(Context context, String url, String localPath, EMMessage message) {
		this.url = url;
		this.localPath = localPath;
		this.message = message;
	}

	/**
	 * 图片就绪时在主线程回调，params为消息本身
	 */
	public abstract void onLoaded(Bitmap bitmap, Object... params);

	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load();
				// A null bitmap brings no callback at all, so subclasses must not wait for one on
				// failure.
				if (bitmap != null) {
					// Posting through the main looper means onLoaded may safely touch views.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							onLoaded(bitmap, message);
						}
					});
				}
			}
		}, "LoadImageTask").start();
	}

	private Bitmap load() {
		// The key uses url when it is set and localPath otherwise. A message with both gets its
		// thumbnail cached under the url key even when it was decoded from the local file.
		String key = "300_" + BitmapHelper.getCacheKey(StringUtil.isEmpty(url) ? localPath : url, false);
		try {
			String path = localPath;
			// The local file wins when it exists. With neither a file nor a url there is nothing
			// to load.
			if (StringUtil.isEmpty(path) || !new File(path).exists()) {
				if (StringUtil.isEmpty(url)) {
					return null;
				}
				path = download(url);
			}
			Bitmap bitmap = decodeScaled(path);
			if (bitmap != null) {
				CommonBitmapTask.decodeBitmap().put(key, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			EvtLog.error("LoadImageTask", e);
			return null;
		}
	}

	private String download(String address) throws Exception {
		// An address without an http prefix is treated as an image name and expanded by
		// CalendarHttpApiV1.getImageUrl.
		if (!address.startsWith("http")) {
			address = CalendarHttpApiV1.getImageUrl(address);
		}
		File dir = new File(Constants.cacheDir);
		dir.mkdirs();
		File file = new File(dir, BitmapHelper.getFileName(address, true));
		// A cached file with the derived name is reused without any network access.
		if (!file.exists()) {
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			InputStream in = null;
			OutputStream out = null;
			boolean done = false;
			try {
				in = connection.getInputStream();
				out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				// out is closed inside the try so that a failing close also counts as a failed
				// download; done is set only after a complete copy.
				out.close();
				done = true;
			} finally {
				closeQuietly(in);
				closeQuietly(out);
				// On any failure the partial file is deleted, so the exists check never serves a
				// truncated image later.
				if (!done) {
					file.delete();
				}
				connection.disconnect();
			}
		}
		return file.getAbsolutePath();
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static Bitmap decodeScaled(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: for a width of 1300, 650 >= 300 gives sample 2, 325 >= 300 gives sample 4, and
		// 162 < 300 stops, so the decode is about 325 wide. A failed bounds decode leaves outWidth
		// non-positive and sample at 1.
		while (options.outWidth / (sample * 2) >= THUMB_WIDTH) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && bitmap.getWidth() > THUMB_WIDTH) {
			// Scales to exactly 300 wide while keeping the aspect ratio in integer math: 325x650
			// gives 650 * 300 / 325 = 600. Math.max keeps a very wide image at least 1 pixel tall.
			int height = bitmap.getHeight() * THUMB_WIDTH / bitmap.getWidth();
			bitmap = Bitmap.createScaledBitmap(bitmap, THUMB_WIDTH, Math.max(height, 1), true);
		}
		return bitmap;
	}
}
