/*
 * Single-choice adapter over a string array. setSelectedIndex stores the chosen position and
 * refreshes the list. getView gives that row the selected text color and a visible check image,
 * and every other row the normal color and a hidden image.
 */
package cn.evledex.android.calendar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;

/**
 * 单选列表（提醒时间、重复方式）：每行一个选项，选中的一行打勾。
 */
public class SchedulePropertyItemAdapter extends BaseAdapter {

	private final Context context;
	private final String[] items;
	/** 选中项下标，-1 为都不选 */
	private int selectedIndex = -1;

	public SchedulePropertyItemAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Any index outside 0..count-1, such as -1, leaves no row marked.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array counts as no rows.
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.a_event_schedule_item_layout, parent, false);
		}
		// Color and check image are set on every bind, because a recycled convertView may still
		// show another row's selected look.
		boolean selected = position == selectedIndex;
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(items[position]);
		title.setTextColor(context.getResources().getColor(
				selected ? R.color.schedule_item_text_selected : R.color.schedule_item_text_normal));
		// INVISIBLE rather than GONE keeps the image's space, so the text lines up on every row.
		convertView.findViewById(R.id.image).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
