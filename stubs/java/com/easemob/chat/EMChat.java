/* Replacement for the Easemob chat SDK: set-up. The relay server's address comes from the manifest's meta-data "server_url". */
package com.easemob.chat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Unlike the SDK, which turns on its debug logging with setDebugMode, this stub only stores
 * debugMode and appInited, and nothing here reads either flag.
 */
public class EMChat {
	private static final EMChat INSTANCE = new EMChat();

	Context appContext;

	public Context getAppContext() {
		return appContext;
	}
	String serverUrl;
	boolean debugMode;
	boolean appInited;

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
		try {
			Bundle meta = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			serverUrl = meta == null ? null : meta.getString("server_url");
		} catch (PackageManager.NameNotFoundException e) {
			serverUrl = null;
		}
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setAppInited() {
		appInited = true;
	}
}
