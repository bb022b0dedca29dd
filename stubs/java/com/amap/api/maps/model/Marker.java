/* Stand-in for the AMap (Gaode) map SDK (a map renderer that cannot be had): a marker on the map; keeps its state. */
package com.amap.api.maps.model;

import java.util.List;

/**
 * Only keeps state, unlike the AMap marker, which is drawn; the draggable option is not copied,
 * and setToTop reorders the owner list.
 */
public class Marker {
	private final List<Marker> owner;
	private LatLng position;
	private final String title;
	private BitmapDescriptor icon;
	private Object object;
	private boolean visible = true;
	private boolean infoWindowShown;

	public Marker(List<Marker> owner, MarkerOptions options) {
		this.owner = owner;
		this.position = options.position;
		this.title = options.title;
		this.icon = options.icon;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	/** 放到最上层：最后画 */
	public void setToTop() {
		synchronized (owner) {
			if (owner.remove(this)) {
				owner.add(this);
			}
		}
	}

	public void remove() {
		synchronized (owner) {
			owner.remove(this);
		}
	}
}
