/*
 * Thin wrappers over android.util.Log that turn a null message into the text "null" and, in the
 * class-taking overloads, prefix the message with the class's simple name.
 */
package cn.evledex.android.library.util;

import android.util.Log;

/**
 * 日志工具：debug/info 记调试信息，warn/error 记警告与错误。
 */
public class EvtLog {

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, Throwable tr) {
		// The throwable's own toString serves as the message so the entry is never empty, and the
		// throwable is also passed for its stack trace.
		Log.d(tag, String.valueOf(tr), tr);
	}

	public static void debug(String tag, String msg, Throwable tr) {
		Log.d(tag, String.valueOf(msg), tr);
	}

	public static void debug(Class<?> cls, String tag, String msg) {
		Log.d(tag, cls.getSimpleName() + ": " + msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void info(String tag, Throwable tr) {
		Log.i(tag, String.valueOf(tr), tr);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void warn(String tag, Throwable tr) {
		Log.w(tag, tr);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, Throwable tr) {
		Log.e(tag, String.valueOf(tr), tr);
	}

	public static void error(Class<?> cls, String tag, String msg) {
		Log.e(tag, cls.getSimpleName() + ": " + msg);
	}
}
