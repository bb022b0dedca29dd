/*
 * Subclass of the platform SlidingDrawer that has only the attribute constructors, so it is
 * created through layout inflation or with explicit attributes.
 */
package cn.evledex.android.calendar.radar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 雷达界面底部的抽屉（参与者列表），即系统的 SlidingDrawer；布局须给出 handle 和 content。
 */
public class SlidingDrawer extends android.widget.SlidingDrawer {

	public SlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
