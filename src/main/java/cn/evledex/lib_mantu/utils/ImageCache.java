package cn.evledex.lib_mantu.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class ImageCache {
    private LruCache<MemoryCacheKey, Bitmap> cache;

    public ImageCache() {
        super();

        // 获取应用程序最大可用内存
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 设置图片缓存大小为程序最大可用内存的1/8
        int cacheSize = maxMemory / 8;

        cache = new LruCache<MemoryCacheKey, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(MemoryCacheKey key, Bitmap bitmap) {
                if (null == bitmap) {
                    return 0;
                } else {
                    // 重写此方法来衡量每张图片的大小，默认返回图片数量。
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                }
            }
        };
    }

    /**
     * 获取bitmap
     */
    public Bitmap getBitmap(MemoryCacheKey key) {
        return cache.get(key);
    }

    /**
     * 缓存bitmap
     */
    public void putBitmap(MemoryCacheKey key, Bitmap bitmap) {
        // Keeps the first bitmap stored for a key (a failed load, null, is not stored). The get
        // call also marks that entry as recently used.
        if (null != bitmap && null == cache.get(key)) {
            cache.put(key, bitmap);
        }
    }
}
