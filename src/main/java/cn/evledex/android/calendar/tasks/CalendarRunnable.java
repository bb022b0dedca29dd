/*
 * run wraps runImpl, so any Throwable, errors included, is logged under the subclass's class name
 * instead of propagating.
 */
package cn.evledex.android.calendar.tasks;

import cn.evledex.android.library.util.EvtLog;

/**
 * 后台任务：runImpl() 抛出的异常只记日志，不会结束所在线程池。
 */
public abstract class CalendarRunnable implements Runnable {

	@Override
	public final void run() {
		try {
			runImpl();
		} catch (Throwable e) {
			EvtLog.error(getClass().getName(), e);
		}
	}

	public abstract void runImpl();
}
