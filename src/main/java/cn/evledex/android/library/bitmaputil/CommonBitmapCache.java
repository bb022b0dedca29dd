/*
 * Maps string keys to weak references registered with a reference queue, so cached bitmaps can
 * still be collected. get and put first drain the queue and drop the entries whose bitmaps were
 * collected. get treats a cleared or recycled bitmap as a miss and invalidates its key.
 */
package cn.evledex.android.library.bitmaputil;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 
 * Caches bitmaps by key through weak references.
 * 
 * 
 */
public class CommonBitmapCache implements BitmapCache<String> {
	/**
	 * Weak reference to a cached bitmap that records its cache key, so the
	 * entry can be removed once the bitmap is collected.
	 * 
	 */
	class BitmapReference extends WeakReference<Bitmap> {
		final CommonBitmapCache	owner;
		String key;

		public BitmapReference(CommonBitmapCache owner, Bitmap referent,
				ReferenceQueue<? super Bitmap> q, String key) {
			super(referent, q);
			this.owner = owner;
			this.key = key;
		}
	}

	HashMap<String, BitmapReference>	references		= new HashMap<String, BitmapReference>();

	ReferenceQueue<Bitmap>				referenceQueue	= new ReferenceQueue<Bitmap>();

	public CommonBitmapCache() {
		super();
	}

	private void removeExpired() {
		BitmapReference r;
		while ((r = (BitmapReference) referenceQueue.poll()) != null) {
			// Identity check: a newer reference put under the same key is not removed when an
			// older one is collected.
			if (references.get(r.key) == r) {
				references.remove(r.key);
			}
		}
	}

	@Override
	public Bitmap get(String key) {
		removeExpired();
		Bitmap retBitmap = null;
		BitmapReference reference = references.get(key);
		if (reference != null) {
			retBitmap = reference.get();
			// A recycled bitmap is treated like a collected one and returns null.
			if (retBitmap == null
					|| (retBitmap != null && retBitmap.isRecycled())) {
				invalidate(key);
				retBitmap = null;
			}
		}
		return retBitmap;
	}

	@Override
	public void put(String key, Bitmap b) {
		removeExpired();
		// A null bitmap is ignored, so any existing entry for the key stays.
		if (b == null) {
			return;
		}
		references.put(key, new BitmapReference(this, b, this.referenceQueue,
				key));
	}

	public void invalidate(String key) {
		// Keeps the key mapped to null rather than removing it; get returns null for such a key.
		references.put(key, null);
	}

}
