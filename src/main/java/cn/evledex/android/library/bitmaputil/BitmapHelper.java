/*
 * Helpers for picture handling: file and memory-cache names derived from an image address, and a
 * copy of a bitmap clipped to rounded corners.
 */
package cn.evledex.android.library.bitmaputil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import cn.evledex.framework.coder.Md5Coder;

public class BitmapHelper {

	/** 图片地址对应的缓存文件名：地址的 MD5，withSuffix 时带上原扩展名 */
	public static String getFileName(String url, boolean withSuffix) {
		String name = Md5Coder.md5Hex(String.valueOf(url));
		if (withSuffix && url != null) {
			int slash = url.lastIndexOf('/');
			int dot = url.lastIndexOf('.');
			if (dot > slash) {
				name += url.substring(dot);
			}
		}
		return name;
	}

	/** 内存缓存的键；缩略图另有自己的键 */
	public static String getCacheKey(String url, boolean thumbnail) {
		// 键是地址的最后一段（图片文件名）：聊天图片以内容摘要命名后用它作服务器上的图片名，缩略图存为 "300_" + 它
		String name = String.valueOf(url);
		return name.substring(name.lastIndexOf('/') + 1) + (thumbnail ? "_small" : "");
	}

	/** 圆角图片，圆角半径为短边乘以 ratio */
	public static Bitmap toRoundCorner(Bitmap bitmap, float ratio) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		// Example: a 200×100 bitmap with ratio 0.1 gets a radius of 10; the rounded rectangle
		// drawn first is the mask that SRC_IN then fills with the bitmap's pixels, so the two
		// drawing steps cannot swap.
		float radius = Math.min(width, height) * ratio;
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
