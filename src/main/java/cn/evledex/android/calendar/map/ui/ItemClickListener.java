/*
 * Row click handler built by SearchLocationListAdapter for one search result. A tap hands that
 * result to the adapter's SelectLocationActivity through selectPoi.
 */
package cn.evledex.android.calendar.map.ui;

import android.view.View;

import com.baidu.mapapi.search.MKPoiInfo;

class ItemClickListener implements View.OnClickListener
{
	final SearchLocationListAdapter adapter;
	private int position = -1;
	private MKPoiInfo poi = null;
	
	
	ItemClickListener(SearchLocationListAdapter adapter, int position, MKPoiInfo poi)
	{
		this.adapter = adapter;
		this.position = position;
		this.poi = poi;
	}

	@Override
	public void onClick(View v)
	{
		adapter.activity.selectPoi(poi);
	}
}
