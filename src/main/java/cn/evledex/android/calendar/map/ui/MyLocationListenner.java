/*
 * Receives GCJ-02 fixes from NavigationActivity's LocationClient, converts them to Baidu
 * coordinates and writes them straight into the activity's fields and location overlay.
 */
package cn.evledex.android.calendar.map.ui;

import cn.evledex.android.library.util.EvtLog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationOverlay.LocationMode;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

class MyLocationListenner implements BDLocationListener
{

	final NavigationActivity activity;

	MyLocationListenner(NavigationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation)
	{
	}

	@Override
	public void onReceiveLocation(BDLocation location)
	{
		// A null fix is ignored, so the previous position and flags stay as they were.
		if (location == null)
		{
			return;
		}

		// Degrees are scaled to integer microdegrees and truncated, so 39.9151234 becomes
		// 39915123.
		GeoPoint sourcePoint = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
		activity.currentPoint = CoordinateConvert.fromGcjToBaidu(sourcePoint);

		activity.locationData.latitude = ((double) activity.currentPoint.getLatitudeE6() / 1e6);
		activity.locationData.longitude = ((double) activity.currentPoint.getLongitudeE6() / 1e6);
		activity.locationData.accuracy = location.getRadius();
		activity.locationData.direction = location.getDerect();

		activity.locationOverlay.setData(activity.locationData);
		activity.mapView.refresh();

		// Only a requested locate moves the map. The first fix just switches the overlay to NORMAL
		// mode, so the view stays on the destination that handleIntent centred.
		if (activity.isLocating || activity.isFirstLocation)
		{
			EvtLog.debug("LocationOverlay", "receive location, animate to it");
			if (activity.isLocating)
			{
				activity.mapController.animateTo(activity.currentPoint);
			}
			activity.isLocating = false;
			activity.locationOverlay.setLocationMode(LocationMode.NORMAL);
		}
		activity.isFirstLocation = false;
	}
}
