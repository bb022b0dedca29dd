/* Stand-in for the AMap (Gaode) map SDK (a map renderer that cannot be had): a latitude and longitude in degrees. */
package com.amap.api.maps.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
