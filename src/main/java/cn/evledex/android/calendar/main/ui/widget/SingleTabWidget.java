/*
 * Builds the bottom tab bar from a per-tab layout. setLayout must be called before addTab, because
 * tabLayout is 0 until then. Each tab gets an equal share of the width. A click first marks the
 * tab selected through setCurrentTab and only then tells the listener.
 */
package cn.evledex.android.calendar.main.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;

/**
 * 底部标签栏：第 i 个子控件是第 i 个标签（图标、标题、角标 tv_badge）。
 * 点按标签时选中它并通知监听器；setCurrentTab 只改选中状态，不通知。
 */
public class SingleTabWidget extends LinearLayout {

	private int tabLayout;
	private SingleTabWidget$OnTabChangedListener listener;

	public SingleTabWidget(Context context) {
		super(context);
	}

	public SingleTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 每个标签用的布局 */
	public void setLayout(int layoutRes) {
		tabLayout = layoutRes;
	}

	public void addTab(int iconRes, String title, final int index) {
		View tab = LayoutInflater.from(getContext()).inflate(tabLayout, this, false);
		((ImageView) tab.findViewById(R.id.image)).setImageResource(iconRes);
		((TextView) tab.findViewById(R.id.title)).setText(title);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentTab(index);
				if (listener != null) {
					listener.onTabChanged(index);
				}
			}
		});
		// Width 0 with weight 1 splits the bar evenly. Clamping the position lets an index past
		// the end append: index 5 with 2 children goes to position 2.
		addView(tab, Math.min(index, getChildCount()), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	public void setOnTabChangedListener(SingleTabWidget$OnTabChangedListener listener) {
		this.listener = listener;
	}

	public void setCurrentTab(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			// Tabs are matched by child position, so index must equal the tab's place in the bar;
			// any other index, such as -1, deselects every tab.
			getChildAt(i).setSelected(i == index);
		}
	}
}
