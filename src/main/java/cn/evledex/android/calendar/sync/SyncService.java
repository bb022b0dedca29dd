/*
 * Runs event syncs one at a time on a background daemon thread. onStartCommand and a bound
 * SyncBinder.startSync both call startSync, which returns early while a sync runs or when no one
 * is logged in. runSync reports start, finish or error to every registered SyncStatusHandler, then
 * clears the syncing flag and stops the service. The handler map is guarded by its own lock, and
 * syncing by the service's lock.
 */
package cn.evledex.android.calendar.sync;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.data.account.LoginUtils;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.calendar.tasks.CalendarThreadFactory;
import cn.evledex.android.library.util.EvtLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件同步服务：登录时在后台线程上跑一次 EventIf.sync（上传本地改动，再分页拉取服务器的改动），
 * 同一时间只跑一次；绑定的页面通过 IServiceRequest 登记 SyncStatusHandler 收到开始、完成、出错。
 */
public class SyncService extends Service {

	private static final String TAG = "SyncService";

	/**
	 * Holds one handler per account name, and putting the same name again replaces the old
	 * handler. LinkedHashMap keeps the registration order for notifications.
	 */
	private final Map<String, SyncStatusHandler> handlers = new LinkedHashMap<String, SyncStatusHandler>();

	private boolean syncing;

	private final IBinder binder = new SyncBinder();

	class SyncBinder extends Binder implements IServiceRequest {
		@Override
		public void startSync(SyncStatusHandler syncStatus, String accountName) {
			synchronized (handlers) {
				handlers.put(accountName, syncStatus);
			}
			// The handler is registered before the start attempt. A caller that joins a sync
			// already running still gets its finish or error, but not its start message.
			SyncService.this.startSync();
		}

		@Override
		public void stopSync(String accountName) {
			synchronized (handlers) {
				handlers.remove(accountName);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startSync();
		// The system does not restart the service if it is killed during a sync.
		return START_NOT_STICKY;
	}

	/** 已在同步时不再开新的一次 */
	synchronized void startSync() {
		if (syncing || !LoginUtils.isLoggedIn(this)) {
			return;
		}
		// The flag is set under the same lock as the check, so two callers cannot both start a
		// thread.
		syncing = true;
		new CalendarThreadFactory("Event sync").newThread(new CalendarRunnable() {
			@Override
			public void runImpl() {
				runSync();
			}
		}).start();
	}

	final void runSync() {
		notifyHandlers(SyncStatusHandler.MSG_START, 0, null);
		try {
			new EventIf().sync(this, CalAccountSharedPrefUtils.loadAccount(this));
			notifyHandlers(SyncStatusHandler.MSG_FINISH, 0, null);
		} catch (Exception e) {
			EvtLog.error(TAG, e);
			// arg1 is -1 for every exception. String.valueOf turns a null message into the text
			// "null".
			notifyHandlers(SyncStatusHandler.MSG_ERROR, -1, String.valueOf(e.getMessage()));
		} finally {
			synchronized (this) {
				syncing = false;
			}
			// stopSelf runs after both success and failure. A service with bound clients keeps
			// running until they unbind.
			stopSelf();
		}
	}

	private void notifyHandlers(int what, int arg, String msg) {
		List<SyncStatusHandler> list;
		synchronized (handlers) {
			// The handlers are copied under the lock and messaged outside it, so registering or
			// removing one during the loop does not disturb it.
			list = new ArrayList<SyncStatusHandler>(handlers.values());
		}
		for (SyncStatusHandler h : list) {
			h.sendMessage(h.obtainMessage(what, arg, 0, msg));
		}
	}
}
