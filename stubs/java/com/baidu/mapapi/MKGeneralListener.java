/* Stand-in for the Baidu map and location SDK (a map renderer and location device that cannot be had): network and key-check callbacks. */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
