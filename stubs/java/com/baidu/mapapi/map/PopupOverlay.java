/* Stand-in for the Baidu map and location SDK (a map renderer and location device that cannot be had): the popup shown over a point; keeps what it shows and, as the SDK does, puts its view into the map view. */
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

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
		hidePop();
		this.view = view;
		this.point = point;
		if (view != null) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			mapView.addView(view);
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
		if (view != null && view.getParent() == mapView) {
			mapView.removeView(view);
		}
		view = null;
		point = null;
	}
}
