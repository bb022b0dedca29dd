/*
 * Base for tab pages: reselecting the tab calls scrollToTop, and both scrollToTop and
 * onTabSelected do nothing unless a subclass overrides them.
 */
package cn.evledex.android.calendar.main.ui.fragment;

import cn.evledex.android.calendar.main.ui.CalMainActivity$OnUpdateListener;

/**
 * 主页标签下的页面：再次点选本标签时回到顶部。
 */
public class TabFragment extends BaseFragment implements CalMainActivity$OnUpdateListener {

	public void scrollToTop() {
	}

	@Override
	public void onTabSelected() {
	}

	@Override
	public void onTabReselected() {
		scrollToTop();
	}
}
