/*
 * Generic key-to-Bitmap cache with a single lookup operation and a single store operation.
 */
package cn.evledex.android.library.bitmaputil;

import android.graphics.Bitmap;

public interface BitmapCache<Type> {
	public Bitmap get(Type key);

	public void put(Type key, Bitmap bitmap);
}
