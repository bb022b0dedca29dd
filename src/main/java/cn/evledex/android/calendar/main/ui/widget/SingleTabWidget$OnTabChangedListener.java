/*
 * Click callback of the tab bar; it receives the index that was given to addTab.
 */
package cn.evledex.android.calendar.main.ui.widget;

/**
 * 点按标签时回调，再次点按当前标签也回调。
 */
public interface SingleTabWidget$OnTabChangedListener {
	void onTabChanged(int tabIndex);
}
