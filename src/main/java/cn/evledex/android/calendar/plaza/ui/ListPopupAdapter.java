/*
 * Feeds a dropdown list of strings. Each row comes from a layout holding a text, a selection icon
 * and a divider. The row at selectedPosition shows the icon and an orange divider, and every other
 * row hides the icon and has a transparent divider. The constructor copies the given strings into
 * its own list, so later changes to the caller's list do not show up here.
 */
package cn.evledex.android.calendar.plaza.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历广场下拉菜单适配器
 */
public class ListPopupAdapter extends BaseAdapter {
    private final List<String> items = new ArrayList<String>();
    private Context context;
    /**
     * Defaults to 0, so the first row is marked until setSelectedPosition is called. A position
     * outside 0 to getCount()-1 marks no row.
     */
    private int selectedPosition;

    public ListPopupAdapter(Context context, List<String> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Does not call notifyDataSetChanged, so rows already drawn keep their old marking until the
     * list redraws them.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view to reuse.
            convertView = View.inflate(context, R.layout.view_list_popup_window_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textview_content);
        // Runs on every bind, so recycled rows get the typeface as well.
        UiHelper.applyTypefaceToView(context, textView);
        textView.setText(items.get(position));
        View iconView = convertView.findViewById(R.id.imageview_selected);
        View divider = convertView.findViewById(R.id.view_divider);
        // Both branches set the icon and the divider, so a recycled row never keeps the marking it
        // had at another position.
        if (position == selectedPosition) {
            iconView.setVisibility(View.VISIBLE);
            divider.setBackgroundColor(context.getResources().getColor(R.color.orange));
        } else {
            iconView.setVisibility(View.GONE);
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }
}
