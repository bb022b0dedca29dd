/*
 * Replacement for the Baidu search SDK: place search, suggestions, geocoding and reverse geocoding over the place list
 * shipped beside it (places.tsv). Answers come through the listener on the main thread; a query with
 * no match answers as no result (error 100).
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches only the bundled place list, not the Baidu online service. A place matches when its
 * name or address contains the keyword and its city shares a prefix with the given one. geocode
 * answers with the first match in file order. reverseGeocode answers with the nearest place within
 * 2000 m, and a tie goes to the later one. Only the first page is filled, and answers queued
 * before destory are dropped.
 */
public class MKSearch {
	public static final int TYPE_POI_LIST = 11;
	/** 没有结果 */
	public static final int ERROR_RESULT_NOT_FOUND = 100;
	/** 逆地理编码只认这个距离以内的地点 */
	private static final double NEAREST_METRES = 2000;

	private static List<MKPoiInfo> places;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;
	private int pageCapacity = 10;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public void setPoiPageCapacity(int capacity) {
		pageCapacity = capacity;
	}

	public void destory() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	/** 城市里名称或地址含关键字的地点 */
	public int poiSearchInCity(String city, String keyword) {
		final ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		int total = 0;
		for (MKPoiInfo poi : places()) {
			if (inCity(poi, city) && matches(poi, keyword)) {
				total++;
				if (found.size() < pageCapacity) {
					found.add(poi);
				}
			}
		}
		final MKPoiResult result = found.isEmpty() ? null : new MKPoiResult(found, total);
		post(new Runnable() {
			@Override
			public void run() {
				listener.onGetPoiResult(result, TYPE_POI_LIST, result == null ? ERROR_RESULT_NOT_FOUND : 0);
			}
		});
		return 0;
	}

	public int suggestionSearch(String keyword, String city) {
		final ArrayList<MKSuggestionInfo> found = new ArrayList<MKSuggestionInfo>();
		for (MKPoiInfo poi : places()) {
			if (inCity(poi, city) && matches(poi, keyword)) {
				MKSuggestionInfo info = new MKSuggestionInfo();
				info.key = poi.name;
				info.city = poi.city;
				found.add(info);
			}
		}
		final MKSuggestionResult result = found.isEmpty() ? null : new MKSuggestionResult(found);
		post(new Runnable() {
			@Override
			public void run() {
				listener.onGetSuggestionResult(result, result == null ? ERROR_RESULT_NOT_FOUND : 0);
			}
		});
		return 0;
	}

	/** 地址（或地名）到坐标 */
	public int geocode(String address, String city) {
		MKAddrInfo info = null;
		for (MKPoiInfo poi : places()) {
			if (inCity(poi, city) && matches(poi, address)) {
				info = new MKAddrInfo();
				info.type = MKAddrInfo.MK_GEOCODE;
				info.strAddr = poi.address;
				info.geoPt = poi.pt;
				break;
			}
		}
		postAddress(info);
		return 0;
	}

	/** 坐标到最近地点的地址 */
	public int reverseGeocode(GeoPoint point) {
		MKPoiInfo nearest = null;
		double best = NEAREST_METRES;
		for (MKPoiInfo poi : places()) {
			double distance = DistanceUtil.getDistance(point, poi.pt);
			if (distance <= best) {
				best = distance;
				nearest = poi;
			}
		}
		MKAddrInfo info = null;
		if (nearest != null) {
			info = new MKAddrInfo();
			info.type = MKAddrInfo.MK_REVERSEGEOCODE;
			info.strAddr = nearest.address;
			info.geoPt = point;
		}
		postAddress(info);
		return 0;
	}

	private void postAddress(final MKAddrInfo info) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onGetAddrResult(info, info == null ? ERROR_RESULT_NOT_FOUND : 0);
			}
		});
	}

	private void post(final Runnable answer) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					answer.run();
				}
			}
		});
	}

	private static boolean inCity(MKPoiInfo poi, String city) {
		return city == null || city.length() == 0 || poi.city.startsWith(city) || city.startsWith(poi.city);
	}

	private static boolean matches(MKPoiInfo poi, String keyword) {
		return keyword != null && keyword.length() > 0 && (poi.name.contains(keyword) || poi.address.contains(keyword));
	}

	private static synchronized List<MKPoiInfo> places() {
		if (places == null) {
			List<MKPoiInfo> list = new ArrayList<MKPoiInfo>();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						MKSearch.class.getResourceAsStream("places.tsv"), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					String[] f = line.split("\t");
					if (line.startsWith("#") || f.length < 5) {
						continue;
					}
					MKPoiInfo poi = new MKPoiInfo();
					poi.name = f[0];
					poi.address = f[1];
					poi.city = f[2];
					poi.pt = new GeoPoint((int) (Double.parseDouble(f[3]) * 1e6), (int) (Double.parseDouble(f[4]) * 1e6));
					list.add(poi);
				}
				reader.close();
			} catch (IOException e) {
				throw new IllegalStateException("places.tsv unreadable", e);
			}
			places = list;
		}
		return places;
	}
}
