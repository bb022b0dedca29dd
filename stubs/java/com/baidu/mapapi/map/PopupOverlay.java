/* Stand-in for the Baidu map and location SDK (a map renderer and location device that cannot be had): the popup shown over a point; keeps what it shows. */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
	private final MapView mapView;
	private final PopupClickListener listener;
	private View view;
	private GeoPoint point;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	public void showPopup(View view, GeoPoint point, int offsetY) {
		this.view = view;
		this.point = point;
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClickedPopup(0);
					}
				}
			});
		}
	}

	public void hidePop() {
		view = null;
		point = null;
	}
}
