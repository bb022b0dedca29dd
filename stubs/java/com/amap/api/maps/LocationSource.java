/* Stand-in for the AMap (Gaode) map SDK (a map renderer that cannot be had): a source of "my location" fixes for a map. */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
