/*
 * Reads and writes whole text files in the app's private file storage. readFile returns the
 * content, or "" on failure, and writeFile replaces the file's content.
 */
package cn.evledex.android.calendar.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AndroidFileUtils {

	public static String readFile(Context context, String fileName) {

		FileInputStream inStream;
		try {
			inStream = context.openFileInput(fileName);

			byte[] buffer = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			int len;
			// Reads in 1 KB chunks until -1; a 2500-byte file is read as 1024, then 1024, then 452
			// bytes.
			while ((len = inStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			inStream.close();
			bos.close();
			// Decoded with the platform default charset, the same one getBytes uses when writing.
			return new String(bos.toByteArray());

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A missing or unreadable file gives "", just as an empty file does.
		return "";
	}

	public static void writeFile(Context context, String fileName,
								 String content) {
		FileOutputStream fos = null;
		try {
			// Context.MODE_PRIVATE 指定该文件只能被本应用程序读、写
			fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);

			fos.write(content.getBytes());
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
