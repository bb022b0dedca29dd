/* Stand-in for the Baidu map and location SDK (a map renderer and location device that cannot be had): a labelled point on the map. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapPoi {
	public String strText;
	public GeoPoint geoPt;
}
