/* Stand-in for the Baidu map and location SDK (a map renderer and location device that cannot be had): the map's state after a change. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKMapStatus {
	public GeoPoint targetGeo;
	public float zoom;
}
