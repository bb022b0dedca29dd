/*
 * Layer that draws the device position from MyLocationListenner's updates. Its tap handler does
 * nothing and returns true.
 */
package cn.evledex.android.calendar.map.ui;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;

class CustomMyLocationOverlay extends MyLocationOverlay
{
	final NavigationActivity activity;

	public CustomMyLocationOverlay(NavigationActivity activity, MapView mapView)
	{
		super(mapView);
		this.activity = activity;
	}

	@Override
	protected boolean dispatchTap()
	{
		return true;
	}
}
