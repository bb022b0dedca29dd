/*
 * Bitmap helpers for circular cropping, rendering a view to a bitmap, building a pressed-state
 * drawable, re-encoding a picture into the cache directory under a content-derived name, asking
 * the media scanner to index a file, and saving a bitmap as JPEG. The methods share no state and
 * each one stands alone.
 */
package cn.evledex.android.calendar.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.StateSet;
import android.view.View;

import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.library.bitmaputil.BitmapUtility;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 * Bitmap工具类
 *
 * 
 */
public class BitmapUtils {

	/**
	 * Cuts a square from the bitmap and masks it to a circle. A wide image gives a centred square:
	 * 200x100 gives clip 50, source (50,0)-(150,100), a 100x100 output and radius 50. A tall image
	 * gives the top square: 100x200 gives source (0,0)-(100,100).
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// Clears the canvas to transparent so everything outside the circle stays see-through.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the circle was drawn, which gives the round crop.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	public static Bitmap captureView(View view) {
		// UNSPECIFIED lets the view take its own preferred size before it is laid out at the
		// origin.
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		// The returned bitmap is the view's own drawing cache.
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	public static StateListDrawable createPressedDrawable(Context context,
														  int drawableResource) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable dd = context.getResources().getDrawable(drawableResource);
		// The resource must be a BitmapDrawable, or this cast fails.
		Bitmap bitmap = ((BitmapDrawable) dd).getBitmap();
		Bitmap bmp = Bitmap.createBitmap(dd.getIntrinsicWidth(),
				dd.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bmp);

		Paint paint = new Paint();
		// Alpha 126 of 255 draws the copy at about half opacity for the pressed look.
		paint.setAlpha(126);

		canvas.drawBitmap(bitmap, 0, 0, paint);
		BitmapDrawable yellowDrawable = new BitmapDrawable(context
				.getResources(), bmp);
		// The pressed state is added first because a StateListDrawable uses the first matching
		// entry, and WILD_CARD matches every state.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
				yellowDrawable);
		stateListDrawable.addState(StateSet.WILD_CARD, dd);
		return stateListDrawable;
	}

	/**
	 * 对图片进行按比例压缩
	 *
	 * @param filePath
	 *            原文件路径
	 * @return 压缩后路径
	 * @throws IOException
	 */
	public static String compressImage(String filePath) throws IOException {
		String targetPath = null;
		// A null or blank path, or a missing file, returns null.
		if (filePath != null && !filePath.trim().equals("")) {
			File oldFile = new File(filePath);
			if (oldFile.exists()) {
				// 获取图片缩放后的Options
				// 首先需要获取图片的属性信息
				BitmapFactory.Options options = BitmapUtility.getFileOptions(filePath, 1280);

				// 根据图片的属性信息压缩图片并对其进行缓存
				Bitmap temp;
				try {
					temp = BitmapFactory.decodeFile(filePath, options);
				} catch (OutOfMemoryError e) {
					// Running out of memory while decoding returns null instead of passing the
					// error on.
					System.gc();
					return null;
				}
				if (temp == null) {
					return null;
				}

				File cacheDirFile = new File(Constants.cacheDir);
				if (!cacheDirFile.exists())
					cacheDirFile.mkdirs();
				String filename = filePath.substring(filePath
						.lastIndexOf("/") + 1);
				File newFile = new File(cacheDirFile, filename);
				FileOutputStream fos = new FileOutputStream(newFile);
				try {
					// Written as JPEG at quality 80 under the original file name in the cache
					// directory.
					temp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
					fos.flush();
				} finally {
					fos.close();
				}

				// 以文件内容计算出的名称重命名
				String md5 = FileUtil.getMd5(new FileInputStream(newFile));
				// E.g. photo.jpg is renamed to its MD5 plus ".jpg"; a name with no dot gets no
				// suffix.
				String suffix = filename.lastIndexOf('.') >= 0 ? filename.substring(filename.lastIndexOf('.')) : "";
				File renameFile = new File(newFile.getParentFile(), md5 + suffix);
				newFile.renameTo(renameFile);
				targetPath = renameFile.getAbsolutePath();
				EvtLog.debug("BitmapUtils", "成功压缩、重命名并保存到新目录：" + targetPath);
			}
		}

		return targetPath;
	}

	/**
	 * 通知MediaScanner重新扫描文件
	 *
	 * @param context
	 *            Context
	 * @param file
	 *            File
	 */
	public static void notifyMediaScanner(Context context, File file) {
		Uri uri = Uri.fromFile(file);
		// Sends ACTION_MEDIA_SCANNER_SCAN_FILE with the file's URI so the media store indexes the
		// file.
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}

	/**
	 * 保存位图到指定路径下，并给出质量系数
	 *
	 * @param bitmap
	 *            Bitmap
	 * @param filePath
	 *            保存路径
	 * @param quality
	 *            质量系数 （不超过100）
	 */
	public static void saveBitmap(final Bitmap bitmap, final String filePath,
								  final int quality) {
		try {
			// Any existing file is deleted first, so the new bitmap replaces it.
			FileUtil.delete(filePath);
			if (FileUtil.createFile(filePath)) {
				FileOutputStream fos = new FileOutputStream(filePath);
				try {
					// Flushes only when compress reports success; the stream is closed either way.
					if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
						fos.flush();
					}
				} finally {
					fos.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
