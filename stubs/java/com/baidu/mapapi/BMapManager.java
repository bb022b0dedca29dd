/* Stand-in for the Baidu map and location SDK (a map renderer and location device that cannot be had): the SDK manager; init only checks that a key is given. */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context context;
	private MKGeneralListener listener;

	public BMapManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public boolean init(String key, MKGeneralListener listener) {
		this.listener = listener;
		return key != null && key.length() > 0;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
