/*
 * Installs itself in init as the default uncaught-exception handler and keeps the handler that was
 * there before. On a crash it logs the throwable and writes the thread name and stack trace to a
 * file, named with the current millis, under the app's files/crash directory. It then passes the
 * crash on to the kept handler.
 */
package cn.evledex.android.calendar.app;

import android.content.Context;

import cn.evledex.android.library.util.EvtLog;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获异常的处理：把异常记进日志并写入 files/crash/crash-时间.txt，再交给系统原有的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler instance = new CrashHandler();

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Holding the application context means the singleton does not keep an activity alive.
		this.context = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check a second init would store this handler as its own predecessor, and a
		// crash would then call it again in a loop.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		EvtLog.error(TAG, ex);
		saveCrash(thread, ex);
		// When no earlier handler existed, nothing further runs after the file is written.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/** 写崩溃记录，返回文件；写不了返回 null */
	File saveCrash(Thread thread, Throwable ex) {
		try {
			File dir = new File(context.getFilesDir(), "crash");
			// The result of mkdirs is not checked; a missing directory surfaces as an exception
			// from FileWriter, which is caught below.
			dir.mkdirs();
			File file = new File(dir, "crash-" + System.currentTimeMillis() + ".txt");
			PrintWriter out = new PrintWriter(new FileWriter(file));
			try {
				out.println("thread: " + thread.getName());
				ex.printStackTrace(out);
			} finally {
				// Closing in finally flushes the buffered PrintWriter even if printing the trace
				// throws.
				out.close();
			}
			return file;
		} catch (Exception e) {
			EvtLog.error(TAG, e);
			return null;
		}
	}
}
