/* Stand-in for the Baidu map and location SDK (a map renderer and location device that cannot be had): keeps the map's centre and zoom. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;
	float zoom = 12;
	boolean clickEnabled = true;
	boolean zoomWithTouchEventCenter = true;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public void enableClick(boolean enabled) {
		clickEnabled = enabled;
	}

	public void setZoomWithTouchEventCenterEnabled(boolean enabled) {
		zoomWithTouchEventCenter = enabled;
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point);
	}

	public void animateTo(GeoPoint point) {
		mapView.moveTo(point);
	}
}
