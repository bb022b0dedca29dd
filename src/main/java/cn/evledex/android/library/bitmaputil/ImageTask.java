/*
 * Loads a bitmap on an AsyncTask background thread and hands it back on the main thread to
 * onBitmapLoaded, or to onLoadFailed when the result is null. The background path tries the memory
 * cache from createCache, then the full-size cache file, then decodeFromSource, which tries a
 * local file, BitmapUtility.loadBitmap and an HTTP download in turn. A freshly sourced bitmap is
 * written as JPEG to the cache file, along with an optional thumbnail. Subclasses supply the cache
 * directory, the cache and the callbacks, and onStart runs before the background work.
 */
package cn.evledex.android.library.bitmaputil;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class ImageTask<Type> extends
		AsyncTask<Void, Void, Bitmap> {
	private String url;
	private Type key; // 用于标记图片和对它加载的关系
	private HttpURLConnection connection = null;
	/**
	 * Set while this class's fields initialize, before any subclass field or constructor body
	 * runs, so createCache cannot rely on subclass state; null disables memory caching.
	 */
	private BitmapCache<Type> cache = createCache();
	private int size; // 下载图片的大小
	private File cacheFile; // 缓存图片文件
	private File tempFile;
	private File thumbFile;
	/**
	 * Longest side in pixels of a generated thumbnail, e.g. a 1200x800 bitmap becomes 300x200.
	 */
	private static int maxSide = 300;
	private Object[] args;

	public ImageTask(String url, int size, Type key, String cacheFileName,
			String thumbFileName, Object... args) {
		this.url = url;
		this.size = size;
		this.key = key;
		cacheFile = new File(getCacheDir(), cacheFileName);
		// Temp path beside the cache file with a suffix from 0 to 99, e.g. name_tmp_42, so the
		// cache file appears only through a rename after the write.
		tempFile = new File(cacheFile + "_tmp_"
				+ (int) (Math.random() * 100.0));
		// A null or blank name leaves thumbFile null, which skips thumbnail writing.
		if (thumbFileName != null && !thumbFileName.trim().equals("")) {
			thumbFile = new File(getCacheDir(), thumbFileName);
		}
		this.args = args;
	}

	public ImageTask(String url, int size, Type key, String cacheFileName,
			Object... args) {
		this(url, size, key, cacheFileName, null, args);
	}

	/**
	 * Only non-null bitmaps go into the memory cache, so a failed load is tried again next time.
	 */
	private Bitmap decodeBitmap() {
		Bitmap bitmap = null;
		if (cache != null) {
			bitmap = cache.get(key);
			if (bitmap != null) {
				return bitmap;
			}
		}
		bitmap = loadFromFileOrNetwork();
		if (cache != null && bitmap != null) {
			cache.put(key, bitmap);
		}
		return bitmap;
	}

	private Bitmap loadFromFileOrNetwork() {
		Bitmap bitmap = null;
		File cacheDirPath;
		// 缓存文件存在
		if (cacheFile != null && cacheFile.exists()) {
			// 获取全尺寸图片
			try {
				// Running out of memory while decoding the cache file counts as a miss and falls
				// through to the sources below.
				bitmap = BitmapUtility.loadBitmap(cacheFile.getPath(), 1280);
			} catch (OutOfMemoryError e) {
				Log.d("DDDDDDd", "内存溢出");
				e.printStackTrace();
				bitmap = null;
				System.gc();
			}
			if (bitmap != null) {
				return bitmap;
			}
		}
		// 从网络和本地资源下载图片
		bitmap = decodeFromSource();
		// 下载的图片有效 且 缓存文件有效 -> 存入本地缓存
		if (bitmap != null && cacheFile != null) {
			cacheDirPath = getCacheDir();
			// 缓存目录已存在 或 创建成功
			if (cacheDirPath.exists() || cacheDirPath.mkdirs()) {
				FileOutputStream fos = null;
				Bitmap thumbBitmap = null;
				try {
					// The old cache file is removed first, then the JPEG is written to tempFile
					// and renamed into place.
					cacheFile.delete();
					fos = new FileOutputStream(tempFile);
					// 压缩图片 -> 缓存目录
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
					fos.flush();
					fos.close();
					tempFile.renameTo(cacheFile);
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("ImageTask","保存图片异常");
					// A save failure turns the whole load into a failure, even though decoding
					// succeeded.
					bitmap = null;
				} finally {
					tempFile.delete();
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (thumbFile != null && bitmap != null) {
					// 删除老的显示文件
					thumbFile.delete();
					// 生成新的显示图片
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					// Only a requested size above maxSide gets a scaled copy; otherwise the full
					// bitmap itself is written as the thumbnail.
					if (size > maxSide) {
						if (width > height) {
							thumbBitmap = BitmapUtility.scaleBitmap(bitmap, maxSide,
									(int) ((float)height / width * maxSide));
						} else {
							thumbBitmap = BitmapUtility.scaleBitmap(bitmap,
									(int) ((float)width / height * maxSide), maxSide);
						}
					} else {
						thumbBitmap = bitmap;
					}
					FileOutputStream thumbFos = null;
					if (null != thumbBitmap) {
						try {
							thumbFos = new FileOutputStream(thumbFile);
							thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									thumbFos);
							thumbFos.flush();
							thumbFos.close();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (thumbFos != null) {
								try {
									thumbFos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							// Only the scaled copy is recycled, because the original is still
							// returned and may be cached.
							if (!thumbBitmap.equals(bitmap)) {
								thumbBitmap.recycle();
							}
						}
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * 分别从多个图片来源中加载图片
	 */
	private Bitmap decodeFromSource() {
		Bitmap bitmap = null;
		BitmapFactory.Options options = null;
		// A file in the cache directory, named by BitmapHelper.getFileName from the URL, is
		// checked first.
		String md5Name = BitmapHelper.getFileName(url, false);
		File imgFile = new File(getCacheDir(), md5Name);
		// 有缓存图片 -> 优先从缓存图片
		if (imgFile != null && imgFile.exists()) {
			bitmap = BitmapUtility.decodeBounds(imgFile.getPath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		if (url != null) {
			bitmap = BitmapUtility.loadBitmap(url, size);
			if (bitmap != null) {
				return bitmap;
			}
		}
		byte[] imageBytes = downloadBytes();
		if (imageBytes != null) {
			// 设置width,height,size等,动态加载图片
			if (size > 0) {
				// With a positive size, decode options come from the bytes and the size; zero or
				// less decodes at full size.
				options = BitmapUtility.getDecodeOptions(imageBytes, size);
				bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
						imageBytes.length, options);
			} else {
				bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
						imageBytes.length);
			}
		}
		return bitmap;
	}

	private byte[] downloadBytes() {
		InputStream in = null;
		ByteArrayOutputStream out = null;
		try { // 获取输入流
			connection = (HttpURLConnection) new URL(url).openConnection();
			in = connection.getInputStream();
			// Any status other than 200 yields null; the body is read in 1024-byte chunks until
			// read returns no more bytes.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				out = new ByteArrayOutputStream();
				int readedCount;
				byte[] buffer = new byte[1024];
				while ((readedCount = in.read(buffer)) > 0) {
					out.write(buffer, 0, readedCount);
					out.flush();
				}
				byte[] imageBytes = out.toByteArray();
				out.close();
				in.close();
				return imageBytes;
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
				// The shared connection field is disconnected and cleared after every attempt.
				connection = null;
			}
		}
		return null;
	}

	public abstract File getCacheDir();

	/**
	 * 子类可做些加载前的初始化操作
	 */
	public abstract void onStart(Object... args);

	/**
	 * 图片加载完成回调
	 */
	public abstract void onBitmapLoaded(Type key, Bitmap bitmap,
			Object... args);

	/**
	 * 图片加载失败回调
	 */
	public abstract void onLoadFailed(Type key, Object... args);

	/**
	 * 创建缓存工具，如果不想使用缓存，直接返回null
	 */
	abstract BitmapCache<Type> createCache();

	/**
	 * 负责在后台线程执行具体工作
	 */
	protected Bitmap runInBackground(Void... params) {
		return decodeBitmap();
	}

	/**
	 * 主线程收到后台执行的结果，交给用户使用
	 */
	protected void deliverResult(Bitmap result) {
		if (result != null) {
			onBitmapLoaded(key, result, args);
		} else {
			onLoadFailed(key, args);
		}
	}

	/**
	 * 开始加载图片
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void startLoading() {
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				// From Honeycomb on, the thread pool executor lets several loads run at once;
				// exceptions such as starting the same task twice are printed and swallowed.
				executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消加载图片
	 */
	public void cancelLoad() {
		// After cancellation AsyncTask skips onPostExecute, so neither onBitmapLoaded nor
		// onLoadFailed fires.
		cancel(true);
	}

	@Override
	protected void onPreExecute() {
		onStart(args);
		super.onPreExecute();
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return runInBackground(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		deliverResult(result);
	}
}
