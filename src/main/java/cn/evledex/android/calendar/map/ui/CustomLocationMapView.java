/*
 * Map view subclass that only passes each constructor through to the map library's MapView; the
 * attribute constructors let layouts inflate it from XML.
 */
package cn.evledex.android.calendar.map.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapapi.map.MapView;

/**
 * 选点和导航界面用的百度地图视图（布局里引用）。
 */
public class CustomLocationMapView extends MapView {

	public CustomLocationMapView(Context context) {
		super(context);
	}

	public CustomLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomLocationMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
