/*
 * Map view subclass that only passes each constructor through to the map library's MapView, so
 * layouts can inflate it from XML.
 */
package cn.evledex.android.calendar.radar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.maps.MapView;

/**
 * 雷达界面用的高德地图视图（布局里引用）。
 */
public class CustomAMapView extends MapView {

	public CustomAMapView(Context context) {
		super(context);
	}

	public CustomAMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomAMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
