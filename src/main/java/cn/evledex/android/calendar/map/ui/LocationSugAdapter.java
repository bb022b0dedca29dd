/*
 * Adapter for place suggestions whose filter keeps every item. Filtering reports the whole backing
 * list, and publishing only refreshes the view. ArrayAdapter's own filter would instead keep only
 * items starting with the typed text.
 */
package cn.evledex.android.calendar.map.ui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点搜索框的联想词列表。联想词由百度联想搜索给出，已按输入筛过，这里的过滤器原样全部显示。
 */
public class LocationSugAdapter extends ArrayAdapter<String> {

	private final List<String> items;

	public LocationSugAdapter(Context context, int layoutRes) {
		this(context, layoutRes, new ArrayList<String>());
	}

	/**
	 * The same list is passed to ArrayAdapter, so items and the adapter's contents are one list.
	 */
	private LocationSugAdapter(Context context, int layoutRes, List<String> items) {
		super(context, layoutRes, items);
		this.items = items;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				results.values = items;
				results.count = items.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				notifyDataSetChanged();
			}
		};
	}
}
