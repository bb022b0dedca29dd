/*
 * Stand-in for the Baidu location SDK (a location device): reports the location given by the manifest's meta-data "location_latitude",
 * "location_longitude" and "location_city" (GCJ-02), on the main thread, once at start and on
 * request, then every scan span when one is set.
 */
package com.baidu.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Of the options only the scan span is read, while the Baidu SDK applies them. The GPS, coordinate
 * type and address settings are ignored. Without the latitude meta-data, each report carries type
 * 167 and no position.
 */
public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = configuredLocation();
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.removeCallbacks(report);
		handler.post(report);
		return 0;
	}

	private BDLocation configuredLocation() {
		BDLocation location = new BDLocation();
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (meta != null && meta.containsKey("location_latitude")) {
				location.setLatitude(Double.parseDouble(String.valueOf(meta.get("location_latitude"))));
				location.setLongitude(Double.parseDouble(String.valueOf(meta.get("location_longitude"))));
				location.setCity(meta.getString("location_city"));
				location.setRadius(50);
				location.setLocType(BDLocation.TypeNetWorkLocation);
				return location;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// 下面按定位失败处理
		}
		location.setLocType(167);
		return location;
	}
}
