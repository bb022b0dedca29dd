/*
 * File helpers: MD5 of a file or stream, copying and creating files with their parent folders, a
 * timestamped camera image file, and deletion. The MD5 helpers return null on read errors rather
 * than throwing.
 */
package cn.evledex.android.library.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.evledex.android.library.app.BaseApplication;

public class FileUtil {

	/** 文件内容的 MD5（小写十六进制），读不到时为 null */
	public static String getFileMd5(String path) {
		try {
			// getMd5 closes the stream it is given, so the stream opened here needs no separate
			// close.
			return getMd5(new FileInputStream(path));
		} catch (IOException e) {
			return null;
		}
	}

	/** 流内容的 MD5（小写十六进制），读完后关闭流 */
	public static String getMd5(InputStream in) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// Masking with 0xff keeps negative bytes from printing as eight hex digits; each
				// of the 16 digest bytes gives two lowercase digits, so the result is always 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (IOException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			// MD5 is an algorithm every Java platform must provide, so its absence is treated as a
			// programming error rather than a read failure.
			throw new IllegalStateException(e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	public static void copyFile(File source, File target) throws IOException {
		File parent = target.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		InputStream in = new FileInputStream(source);
		OutputStream out = null;
		try {
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}

	/** 建好上级目录后新建空文件；已存在或建成时为 true */
	public static boolean createFile(String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try {
			// Also returns true when the file already existed, a case in which createNewFile alone
			// would return false.
			return file.exists() || file.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}

	/** 拍照用的新图片文件，放在图片目录下，以时间命名 */
	public static File createImageFile() {
		File dir = BaseApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// The external pictures folder is null when external storage is unavailable; the internal
		// files folder is then used.
		if (dir == null) {
			dir = BaseApplication.appContext.getFilesDir();
		}
		dir.mkdirs();
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		return new File(dir, "IMG_" + name + ".jpg");
	}

	public static boolean delete(String path) {
		return path != null && new File(path).delete();
	}
}
