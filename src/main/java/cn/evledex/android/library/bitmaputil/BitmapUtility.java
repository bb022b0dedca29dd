/*
 * Static bitmap helpers. They scale bitmaps, decode image files and byte arrays with a sample size
 * derived from the longest side, and retry file decoding at half the target size after an
 * OutOfMemoryError. They also save bitmaps as JPEG files and turn content or file URIs into
 * filesystem paths. loadBitmap gets its decode settings from getFileOptions, and getDecodeOptions
 * applies the same sizing rule to byte arrays.
 */
package cn.evledex.android.library.bitmaputil;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtility {

	/**
	 * 缩放图片
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		// bitmap宽高
		int width = bitmap.getWidth();
		// The result is exactly newWidth by newHeight with filtering on, so the aspect ratio
		// changes unless the caller passes proportional sizes.
		int height = bitmap.getHeight();
		// 比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 矩阵
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 缩放bitmap
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	/**
	 * Decodes the whole file at full size through its file descriptor, since inJustDecodeBounds is
	 * false and no sample size is set. Returns null for a null or blank path, and for any
	 * exception while opening or decoding.
	 */
	public static Bitmap decodeBounds(String filePath) {
		Bitmap bitmap = null;
		if (filePath == null || "".equals(filePath.trim())) {
			return bitmap;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPurgeable = true;
		options.inTempStorage = new byte[12 * 1024];
		options.inJustDecodeBounds = false;

		File sourceFile = new File(filePath);

		FileInputStream fs = null;
		try {
			fs = new FileInputStream(sourceFile);
			if (fs != null) {
				bitmap = BitmapFactory
						.decodeFileDescriptor(fs.getFD(), null, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * @param filePath
	 * @param maxLength
	 *            filePath 图片的绝对路径 maxLength 经压缩处理后的最大边的长度
	 */
	public static Bitmap loadBitmap(String filePath, int maxLength) {
		Bitmap bitmap = null;

		if (filePath == null || filePath.trim().equals("")) {
			return bitmap;
		}
		Log.d("BitmapUtility", "filePath = " + filePath + "  maxSize = "
				+ maxLength);
		File sourceFile = new File(filePath);

		if (sourceFile.exists()) {
			Log.d("BitmapUtility", " filepath = " + filePath);

			// Up to three attempts. Each OutOfMemoryError halves maxLength, for example 1024, then
			// 512, then 256, which raises the sample size. If all three attempts run out of
			// memory, the result is null.
			int tryNum = 3;
			while (bitmap == null && tryNum > 0) {
				BitmapFactory.Options options = getFileOptions(filePath,
						maxLength);
				try {
					bitmap = BitmapFactory.decodeFile(filePath, options);
					if (bitmap == null) {
						// 无法解码，重试没有意义
						break;
					}
				} catch (OutOfMemoryError e) {
					Log.d("BitmapUtility", "内存溢出");
					// Asks for a collection so the next, smaller decode has more free memory.
					System.gc();
					bitmap = null;
					maxLength /= 2;
					tryNum--;
				}
			}
		}
		return bitmap;
	}

	/**
	 * Returns null for null data or a non-positive maxsize. Otherwise a bounds-only pass reads the
	 * image size and the options are then reset for a real decode.
	 */
	public static BitmapFactory.Options getDecodeOptions(byte[] data,
			int maxsize) {
		BitmapFactory.Options options = null;

		if (data == null) {
			return options;
		}

		if (maxsize <= 0) {
			return options;
		}

		options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inDither = true;
		int be = 1;
		be = Math
				.round((float) Math.max(options.outHeight, options.outWidth)
						/ maxsize);
		// The sample size is the longest side divided by maxsize, rounded: 3000 by 2000 with
		// maxsize 800 gives round(3.75) = 4. Images under half of maxsize round to 0, for example
		// 300 / 800 = 0.375, and are clamped to 1.
		options.inSampleSize = be > 0 ? be : 1;
		return options;
	}

	/**
	 * Writes the bitmap as a JPEG and returns the file, or null on failure. A blank fileUrl falls
	 * back to a fixed folder under external storage, and a blank fileName becomes the current time
	 * in milliseconds plus ".jpg". Missing directories are created first.
	 */
	public static File saveBitmap(Bitmap bitmap, String fileUrl,
			String fileName, int quality) {
		if (fileUrl == null || fileUrl.trim().equals("")) {
			fileUrl = getSdCardPath() + File.separator
					+ "KTVDaren/Cache/img/userimage";
		}

		File fileDir = new File(fileUrl);
		if (fileName == null || fileName.trim().equals("")) {
			fileName = System.currentTimeMillis() + ".jpg";
		}

		File fileSourceFile = new File(fileUrl + File.separator + fileName);

		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}

		if (!fileSourceFile.exists()) {
			try {
				fileSourceFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				// A null file makes the FileOutputStream constructor throw below, so the method
				// then returns null.
				fileSourceFile = null;
			}
		}

		FileOutputStream os = null;
		try {
			os = new FileOutputStream(fileSourceFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
			os.flush();
			os.close();
			Log.i("CropImage", "bitmap saved tosd,path:"
					+ fileSourceFile.toString());
		} catch (Exception ex) {
			// Deletes a partly written file so a failed save leaves nothing behind.
			if (fileSourceFile != null) {
				fileSourceFile.delete();
			}
			ex.printStackTrace();
			fileSourceFile = null;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return fileSourceFile;
	}

	public static File saveBitmap(Bitmap bitmap, String fileUrl, String fileName) {
		// Uses a default JPEG quality of 85.
		return saveBitmap(bitmap, fileUrl, fileName, 85);
	}

	/**
	 * 得到外部存储的根目录
	 */
	private static String getSdCardPath() {
		boolean exist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		return Environment.getExternalStorageDirectory().toString();
	}

	public static String getPathFromUri(Context mContext, Uri uri) {
		String path = null;
		if (uri == null) {
			return path;
		}
		// For content URIs, the path is read from the MediaStore DATA column of the first row, and
		// the cursor is always closed.
		if (uri.getScheme().toString().compareTo("content") == 0) {
			ContentResolver cr = mContext.getContentResolver();
			Cursor cursor = cr.query(uri, null, null, null, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					path = cursor.getString(column_index);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if (uri.getScheme().compareTo("file") == 0) {
			uri.toString();
			path = uri.toString().replace("file://", "");
		}
		return path;
	}

	/**
	 * Returns null for a blank path or a missing file.
	 */
	public static BitmapFactory.Options getFileOptions(String filePath,
			int maxLength) {
		if (filePath == null || filePath.trim().equals("")) {
			return null;
		}
		File sourceFile = new File(filePath);
		if (!sourceFile.exists()) {
			return null;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight without
		// allocating pixels. The flag is then cleared so the same options can drive the real
		// decode.
		BitmapFactory.decodeFile(filePath, options);
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inDither = true;
		// A maxLength of 0 or less leaves the sample size at its default. Otherwise 4000 by 3000
		// with maxLength 1000 gives a sample size of 4.
		if (maxLength > 0) {
			int be = 1;
			be = Math.round((float) Math.max(options.outHeight,
					options.outWidth) / maxLength);
			be = be > 0 ? be : 1;
			Log.d("BitmapUtility", "压缩比例  be = " + be + "   options.outHeight = "
					+ options.outHeight + "  options.outWidth = "
					+ options.outWidth);
			options.inSampleSize = be;
		}
		return options;
	}
}
