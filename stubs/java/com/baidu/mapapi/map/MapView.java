/*
 * Stand-in for the Baidu map and location SDK (a map renderer and location device that cannot be had): a view that draws no map but keeps its overlays, centre and zoom,
 * reports moves to its listeners and taps as points.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Taps become points by one degrees-per-pixel scale for both axes, 360/(256·2^zoom), not the map
 * projection, and reach only ItemizedOverlays. The zoom-control and double-click flags change
 * nothing, and onPause and onResume do nothing. Only the status and move-finish callbacks are ever
 * sent, unlike the Baidu SDK.
 */
public class MapView extends FrameLayout {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private GeoPoint center = new GeoPoint(39915000, 116404000);
	private MKMapStatusChangeListener statusListener;
	private MKMapViewListener viewListener;
	private PopupOverlay popupOverlay;
	private boolean builtInZoomControls;
	private boolean doubleClickZooming;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	void moveTo(GeoPoint point) {
		center = point;
		MKMapStatus status = new MKMapStatus();
		status.targetGeo = point;
		status.zoom = controller.zoom;
		if (statusListener != null) {
			statusListener.onMapStatusChange(status);
		}
		if (viewListener != null) {
			viewListener.onMapMoveFinish();
		}
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public void setDoubleClickZooming(boolean on) {
		doubleClickZooming = on;
	}

	public void regMapStatusChangeListener(MKMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		viewListener = listener;
	}

	public void setPopupOverlay(PopupOverlay popupOverlay) {
		this.popupOverlay = popupOverlay;
	}

	public void refresh() {
		invalidate();
	}

	/** 点按地图：按视图比例换算成坐标，交给各图层 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && controller.clickEnabled && getWidth() > 0 && getHeight() > 0) {
			double degreesPerPixel = 360.0 / (256 * Math.pow(2, controller.zoom));
			int lat = center.getLatitudeE6() - (int) ((event.getY() - getHeight() / 2f) * degreesPerPixel * 1e6);
			int lon = center.getLongitudeE6() + (int) ((event.getX() - getWidth() / 2f) * degreesPerPixel * 1e6);
			GeoPoint point = new GeoPoint(lat, lon);
			for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
				if (overlay instanceof ItemizedOverlay && ((ItemizedOverlay<?>) overlay).onTap(point, this)) {
					return true;
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("map_center_lat", center.getLatitudeE6());
		outState.putInt("map_center_lon", center.getLongitudeE6());
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state != null && state.containsKey("map_center_lat")) {
			center = new GeoPoint(state.getInt("map_center_lat"), state.getInt("map_center_lon"));
		}
	}
}
