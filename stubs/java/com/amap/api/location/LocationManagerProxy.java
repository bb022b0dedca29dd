/*
 * Stand-in for the AMap location SDK (a location device): reports the location given by the manifest's meta-data "location_latitude" and
 * "location_longitude", on the main thread, at once and then every minTime milliseconds.
 */
package com.amap.api.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * minDistance is ignored, and no device or network is asked for a fix; each report comes from
	 * the manifest meta-data, whereas the real SDK reports measured fixes.
	 */
	public void requestLocationData(final String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable report = new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(configuredLocation(provider));
				if (minTime > 0) {
					handler.postDelayed(this, minTime);
				}
			}
		};
		requests.put(listener, report);
		handler.post(report);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable report = requests.remove(listener);
		if (report != null) {
			handler.removeCallbacks(report);
		}
	}

	public void destory() {
		for (Runnable report : requests.values()) {
			handler.removeCallbacks(report);
		}
		requests.clear();
	}

	private AMapLocation configuredLocation(String provider) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (meta != null && meta.containsKey("location_latitude")) {
				AMapLocation location = new AMapLocation(provider, 0);
				location.setLatitude(Double.parseDouble(String.valueOf(meta.get("location_latitude"))));
				location.setLongitude(Double.parseDouble(String.valueOf(meta.get("location_longitude"))));
				location.setTime(System.currentTimeMillis());
				return location;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// 下面按定位失败处理
		}
		return new AMapLocation(provider, 33);
	}
}
