/* Replacement for the Baidu search SDK: one page of places. */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {
	private final ArrayList<MKPoiInfo> pois;
	private final int total;

	MKPoiResult(ArrayList<MKPoiInfo> pois, int total) {
		this.pois = pois;
		this.total = total;
	}

	public int getCurrentNumPois() {
		return pois.size();
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}
}
