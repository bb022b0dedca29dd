package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * PullRefreshListView 顶部的下拉提示视图的基类。列表在下拉时报告进度，松手刷新时开始、刷新完时停止；
 * 子类据此换提示文字和动画。
 */
public class PullnReleaseHintView extends LinearLayout {

	public PullnReleaseHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startRefreshing() {
	}

	public void stopRefreshing() {
	}

	/**
	 * @param progressY 提示视图还藏着的高度，越拉越小
	 * @param thesholdY 小于等于它时松手即刷新
	 */
	public void onPullProgress(int progressY, int thesholdY) {
	}
}
