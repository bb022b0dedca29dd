/* Stand-in for the Baidu map and location SDK (a map renderer and location device that cannot be had): map state callback. */
package com.baidu.mapapi.map;

public interface MKMapStatusChangeListener {
	void onMapStatusChange(MKMapStatus status);
}
