/*
 * Loads image thumbnails from the MediaStore by id and caches them in a shared ImageCache.
 * loadImage answers from the cache at once when it can. Otherwise it returns null, runs the lookup
 * on a three-thread pool and stores the result in the cache. The result is then posted through a
 * Handler to the calling thread, where the ImageCallBack receives it.
 */
package cn.evledex.lib_mantu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @function 异步加载图片
 */
public class ImageLoader {
    /**
     * 内存缓存
     */
    static ImageCache imageCache = null;
    /**
     * Created eagerly at class load, and instance is private and assigned nowhere else, so
     * getInstance's null branch does not run.
     */
    private static ImageLoader instance = new ImageLoader();
    /**
     * 拥有3个线程的线程池
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);

    private ImageLoader() {
        super();
        imageCache = new ImageCache();
        // 创建拥有3个线程的线程池
        executor = Executors.newFixedThreadPool(3);
    }

    /**
     * 根据图片id加载缩略图
     * @param context 上下文
     * @param index   图片id
     * @param isMini  true加载MINI_KIND缩略图，false加载MICRO_KIND缩略图
     * @return Bitmap 返回对应id的缩略图
     */
    public static Bitmap loadThumbnail(Context context, int index, boolean isMini) {
        // Blocks while the media provider produces the thumbnail, so it should be called off the
        // main thread as loadImage does.
        Bitmap thumbnail = null;
        if (isMini) {
            thumbnail = MediaStore.Images.Thumbnails.getThumbnail(
                    context.getContentResolver(), index,
                    MediaStore.Images.Thumbnails.MINI_KIND, null);
        } else {
            thumbnail = MediaStore.Images.Thumbnails.getThumbnail(
                    context.getContentResolver(), index,
                    MediaStore.Images.Thumbnails.MICRO_KIND, null);
        }
        return thumbnail;
    }

    public static ImageLoader getInstance() {
        if (null == instance) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * 批量加载图片，并且加载到内存
     * @param context  上下文
     * @param key      内存key
     * @param back     加载回调
     * @param isMini   是否加载MINI_KIND缩略图
     * @return Bitmap  有缓存时返回bitmap对象，否则返回null并异步回调
     */
    public Bitmap loadImage(final Context context,
                            final MemoryCacheKey key, final ImageCallBack back, final boolean isMini) {
        Bitmap bitmap = imageCache.getBitmap(key);
        if (null != bitmap) {
            // 有缓存就用缓存
            return bitmap;
        } else {
            // 开启线程加载bitmap
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    back.onImageLoaded((Bitmap) msg.obj, key.getKey());
                }
            };
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // If loadThumbnail returns null, putBitmap stores nothing but the null is
                    // still posted, so the callback fires either way.
                    Bitmap bm = loadThumbnail(context, key.getIndex(), isMini);
                    imageCache.putBitmap(key, bm);
                    Message message = Message.obtain();
                    message.obj = bm;
                    handler.sendMessage(message);
                }
            });
        }
        return null;
    }

    public interface ImageCallBack {
        void onImageLoaded(Bitmap result,String key);
    }
}
