/*
 * Holds static helpers that ask Android system services for device and process details and put
 * text or images on the clipboard. Each method stands alone, needs only the Context it is given
 * and keeps no state between calls. The fields below are read only by getPhoneNumber.
 */
package cn.evledex.android.calendar.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;

public class SystemUtils {

	/**
	 * Country prefixes that getPhoneNumber removes, the "+86" form first and then the bare "86"
	 * form.
	 */
	private static String chinaPrefix = "+86";
	private static String chinaCode = "86";

	/**
	 * Returns the SIM line number with any "+86" or "86" prefix removed, or null when the service
	 * gives none or when what is left is not exactly 11 characters.
	 */
	public static String getPhoneNumber(Context context) {
		String phoneNumber = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		if (phoneNumber != null) {
			// For example, "+86" plus 11 digits is 14 characters; cutting the 3-character prefix
			// leaves 11, which passes the length check.
			if (phoneNumber.startsWith(chinaPrefix)) {
				phoneNumber = phoneNumber.substring(chinaPrefix.length());
			}

			if (phoneNumber.startsWith(chinaCode)) {
				phoneNumber = phoneNumber.substring(chinaCode.length());
			}

			// Anything that does not end up exactly 11 characters long, such as a number from
			// another country, is rejected as null.
			if (phoneNumber.length() != 11) {
				phoneNumber = null;
			}
		}

		return phoneNumber;
	}

	/**
	 * Lookup is by exception: getPackageInfo throws NameNotFoundException for an unknown package,
	 * which becomes false.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Finds this process's name by matching its own pid against the running app processes, and
	 * returns null if no entry matches.
	 */
	public static String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
			if (processInfo.pid == pid) {
				return processInfo.processName;
			}
		}

		return null;
	}

	/**
	 * Uses the older android.text ClipboardManager, which sets plain text only.
	 */
	public static void copyToClipboard(Context context, String string) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(string);
	}

	@SuppressLint("NewApi")
	public static void copyImageToClipboard(Context context, String imagePath) {
		// On API levels below Honeycomb nothing is copied, and the caller is not told.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			android.content.ClipboardManager cm = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ContentValues values = new ContentValues(2);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			values.put(MediaStore.Images.Media.DATA, imagePath);
			ContentResolver resolver = context.getContentResolver();
			// The insert adds a MediaStore row that points at imagePath as a PNG. The content URI
			// it returns, not the file path, is what goes into the clip with the label "Image".
			ClipData data = ClipData.newUri(resolver, "Image", resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
			cm.setPrimaryClip(data);
		}
	}
}
