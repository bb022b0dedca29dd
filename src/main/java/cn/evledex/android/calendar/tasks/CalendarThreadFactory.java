/*
 * Creates daemon threads named "<name> #n". Each thread lowers its own priority to background
 * before running its task.
 */
package cn.evledex.android.calendar.tasks;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 给后台线程起名，并放到后台优先级。
 */
public class CalendarThreadFactory implements ThreadFactory {

	/**
	 * One counter is shared by all factories, so numbers rise across names: "Event sync #1", then
	 * "Calendar #2".
	 */
	private static final AtomicInteger COUNT = new AtomicInteger();

	private final String threadName;

	public CalendarThreadFactory() {
		this("Calendar");
	}

	public CalendarThreadFactory(String threadName) {
		this.threadName = threadName;
	}

	@Override
	public Thread newThread(final Runnable r) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// This is set inside the new thread because setThreadPriority applies to the
				// calling thread.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				r.run();
			}
		}, threadName + " #" + COUNT.incrementAndGet());
		// A daemon thread does not keep the process's JVM alive on its own.
		thread.setDaemon(true);
		return thread;
	}
}
