/*
 * Pages a fixed list of prebuilt views in a ViewPager. instantiateItem adds the view for a
 * position and returns that same view as the page key, isViewFromObject matches by identity, and
 * destroyItem removes the view again.
 */
package cn.evledex.android.calendar.chat.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 *  专用于表情的PagerAdapter
 */
public class ExpressionPagerAdapter extends PagerAdapter{

	private List<View> pageViews;
	
	
	public ExpressionPagerAdapter(List<View> pageViews) {
		super();
		this.pageViews = pageViews;
	}

	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pageViews.get(position));
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
