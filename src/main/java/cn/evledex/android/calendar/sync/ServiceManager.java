/*
 * Binds the given context to SyncService and keeps the returned binder as an IServiceRequest, with
 * bound and bindRequested tracking connection state. Construction starts the bind at once. When
 * the connection arrives, the optional callBack receives the service, and unbindService releases
 * the binding and clears the reference.
 */
package cn.evledex.android.calendar.sync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.evledex.android.library.util.EvtLog;

/**
 * 主要功能:服务对象管理
 * 
 */
public class ServiceManager {

	IServiceRequest service;
	boolean bound = false;
	private boolean bindRequested = false;

	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			// The cast requires SyncService's binder to implement IServiceRequest; any other
			// binder throws ClassCastException here.
			service = (IServiceRequest) binder;
			bound = true;
			if (callBack != null)
				callBack.onServiceBound(service);
		}

		public void onServiceDisconnected(ComponentName className) {
			EvtLog.error("ServiceManager",
					"Connection to AcalService unnexpectedly disrupted.");
			service = null;
			bound = false;
		}
	};
	private Context context;
	ServiceManagerCallBack callBack;

	public ServiceManager(Context context) {
		this.context = context;
		this.bindService();
	}

	public ServiceManager(Context context, ServiceManagerCallBack callBack) {
		this(context);
		this.callBack = callBack;
	}

	public void bindService() {
		try {
			if (!bound) {
				context.bindService(
						new Intent(context, SyncService.class),
						connection, Context.BIND_AUTO_CREATE);
				// Set as soon as the request is made, before any connection, so unbindService can
				// release a binding that has not connected yet.
				bindRequested = true;
			}
		} catch (Exception e) {
			EvtLog.error("ServiceManager",
					"Error connecting to service: " + e.getMessage());
		}
	}

	public void unbindService() {
		// Unbinds whenever a bind has been requested and not yet released.
		if (bindRequested) {
			context.unbindService(connection);
			bindRequested = false;
			bound = false;
			service = null;
		}
	}
}
