/* Stand-in for the AMap (Gaode) map SDK (a map renderer that cannot be had): a marker image, kept as a rendered view or a drawable resource id (the map draws neither). */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	private final Bitmap bitmap;
	private final int resId;

	BitmapDescriptor(Bitmap bitmap, int resId) {
		this.bitmap = bitmap;
		this.resId = resId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
