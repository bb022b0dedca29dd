/* Stand-in for the AMap (Gaode) map SDK (a map renderer that cannot be had): the map's controls. */
package com.amap.api.maps;

public class UiSettings {
	boolean zoomControlsEnabled = true;
	boolean compassEnabled;
	int logoPosition;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setLogoPosition(int position) {
		logoPosition = position;
	}
}
