/*
 * List adapter for point-of-interest search results shown in SelectLocationActivity. setPois
 * copies results into the adapter's own list and refreshes the view. Each row caches its text
 * views in a ViewHolder tag, and each bind attaches an ItemClickListener that passes that row's
 * result to selectPoi.
 */
package cn.evledex.android.calendar.map.ui;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.util.UiHelper;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationListAdapter extends BaseAdapter
{
	private List<MKPoiInfo> poiList;
	SelectLocationActivity activity;
	private LayoutInflater inflater;
	private Resources resources;

	private Typeface typeface = null;

	public SearchLocationListAdapter(SelectLocationActivity activity)
	{
		super();
		this.activity = activity;
		this.resources = activity.getResources();
		this.inflater = activity.getLayoutInflater();
		poiList = new ArrayList<>();

		typeface = UiHelper.getTypeface(activity);
	}

	private void bindView(View view, final MKPoiInfo poiInfo, int index)
	{
		ViewHolder vh = (ViewHolder) view.getTag();

		vh.nameView.setText(poiInfo.name);
		vh.addressView.setText(poiInfo.address);

		// A new listener on every bind replaces the old one, so a recycled row selects the result
		// it currently shows.
		view.setOnClickListener(new ItemClickListener(this, index, poiInfo));
	}

	private void applyTypeface(ViewHolder vh)
	{
		vh.nameView.setTypeface(typeface);
		vh.addressView.setTypeface(typeface);
	}

	public void clear()
	{
		if (poiList != null)
		{
			poiList.clear();
			poiList.clear();
			notifyDataSetChanged();
		}
	}

	public void setPois(List<MKPoiInfo> poiList)
	{
		if (this.poiList != null)
		{
			this.poiList.clear();
			this.poiList.clear();
			// The entries are copied into the adapter's list, so later changes to the caller's
			// list do not show until setPois runs again.
			this.poiList.addAll(poiList);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount()
	{
		return poiList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return poiList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = convertView;

		MKPoiInfo poiInfo = (MKPoiInfo) getItem(position);
		// A null entry returns the recycled view unchanged, which is null when nothing was
		// recycled.
		if (poiInfo == null)
			return rowView;

		if (rowView == null)
		{
			rowView = inflater.inflate(R.layout.search_text_view_item, null, false);
			ViewHolder vh = new ViewHolder(rowView);
			rowView.setTag(vh);
			// The typeface is set only when a row is inflated. Recycled rows keep it.
			applyTypeface(vh);
		}

		// 绑定视图
		bindView(rowView, poiInfo, position);

		return rowView;
	}
}
