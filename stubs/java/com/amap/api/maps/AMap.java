/* Stand-in for the AMap (Gaode) map SDK (a map renderer that cannot be had): the map model behind a MapView: keeps camera, markers and listeners; a tap is reported as a point. */
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
	private OnMapClickListener mapClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnMarkerClickListener markerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private int myLocationType;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * The type is only stored and changes nothing here; the real SDK changes how the user's
	 * location is shown.
	 */
	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
			cameraChangeListener.onCameraChangeFinish(camera);
		}
	}

	/**
	 * This jumps to the new position and fires both camera callbacks at once, while the real SDK
	 * animates the move.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		synchronized (markers) {
			markers.add(marker);
		}
		return marker;
	}

	/** 当前缩放级别下每像素的米数 */
	public float getScalePerPixel() {
		return (float) (156543.03392 * Math.cos(Math.toRadians(camera.target.latitude)) / Math.pow(2, camera.zoom));
	}

	/** 点按地图：先看是不是点中了标记，否则报出点按的坐标 */
	void tap(float dx, float dy) {
		double metres = getScalePerPixel();
		double lat = camera.target.latitude - dy * metres / 111320.0;
		double lon = camera.target.longitude + dx * metres / (111320.0 * Math.cos(Math.toRadians(camera.target.latitude)));
		LatLng point = new LatLng(lat, lon);
		List<Marker> current;
		synchronized (markers) {
			current = new ArrayList<Marker>(markers);
		}
		for (int i = current.size() - 1; i >= 0; i--) {
			Marker marker = current.get(i);
			if (marker.isVisible() && marker.getPosition() != null
					&& AMapUtils.calculateLineDistance(point, marker.getPosition()) < 24 * metres) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					marker.showInfoWindow();
				}
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}
}
