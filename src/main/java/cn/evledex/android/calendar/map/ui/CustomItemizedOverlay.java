/*
 * Marker layer for the navigation destination. NavigationActivity adds one item at the target
 * point, and tapping that item reopens the destination popup and consumes the tap. Taps elsewhere
 * on the map go to the SDK's default handling.
 */
package cn.evledex.android.calendar.map.ui;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem>
{
	final NavigationActivity activity;

	public CustomItemizedOverlay(NavigationActivity activity, Drawable marker, MapView mapView)
	{
		super(marker, mapView);
		this.activity = activity;
	}

	@Override
	protected boolean onTap(int i)
	{
		activity.showTargetPopup();
		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView)
	{
		return super.onTap(pt, mapView);
	}
}
