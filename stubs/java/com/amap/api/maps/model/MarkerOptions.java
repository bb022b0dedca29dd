/* Stand-in for the AMap (Gaode) map SDK (a map renderer that cannot be had): how to add a marker. */
package com.amap.api.maps.model;

public class MarkerOptions {
	boolean draggable;
	LatLng position;
	String title;
	BitmapDescriptor icon;

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
