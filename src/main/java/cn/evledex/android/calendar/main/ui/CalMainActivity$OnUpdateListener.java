/*
 * Callbacks a tab fragment implements to refresh when selected or reselected.
 */
package cn.evledex.android.calendar.main.ui;

public interface CalMainActivity$OnUpdateListener {

	/**
	 * 切换到该页时更新
	 */
	void onTabSelected();

	/**
	 * 重新选中时更新
	 */
	void onTabReselected();
}
