/*
 * Image task whose instances all share one static CommonBitmapCache, which is supplied through
 * createCache. Cache files go to the directory in Constants.cacheDir. The constructors pass their
 * arguments straight to ImageTask.
 */
package cn.evledex.android.library.bitmaputil;

import android.util.Log;

import cn.evledex.android.calendar.data.Constants;

import java.io.File;

/**
 * 
 * Image task backed by the shared CommonBitmapCache.
 * 
 * 
 */
public abstract class CommonBitmapTask extends ImageTask<String> {
	public static CommonBitmapCache	sharedCache	= new CommonBitmapCache();

	private static String			logTag		= "CommonBitmapTaskLOG";

	/**
	 * Returns the shared cache, creating it again if it is missing.
	 */
	public static CommonBitmapCache decodeBitmap() {
		// sharedCache is public and not final, so it can be set to null elsewhere; in that case a
		// fresh, empty cache is created here.
		if (sharedCache == null) {
			sharedCache = new CommonBitmapCache();
			Log.d(logTag, "bitmapcach is null!!");
		}

		return sharedCache;
	}

	public CommonBitmapTask(String key, int maxSize, String imageUrl,
			String cacheFileName,
			String thumbFileName, Object... args) {
		super(key, maxSize, imageUrl, cacheFileName, thumbFileName, args);
	}

	public CommonBitmapTask(String extraUrl, int id, String imageUrl,
			String bitmapTitle, Object... args) {
		super(extraUrl, id, imageUrl, bitmapTitle, args);
	}

	@Override
	BitmapCache<String> createCache() {
		// Every task gets the same shared instance, so bitmaps cached by one task are visible to
		// all the others.
		return decodeBitmap();
	}

	@Override
	public File getCacheDir() {
		return new File(Constants.cacheDir);
	}
}
