/*
 * Holds the plaza events shown in a list, one PlazaItemView per PublicEventItem. addItems appends
 * a page of results and prependItem puts a single item at the top. Both ignore null and notify the
 * list, while clearItems empties the list without notifying it.
 */
package cn.evledex.android.calendar.plaza.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.evledex.android.calendar.plaza.net.PublicEventItem;
import cn.evledex.android.calendar.plaza.ui.widget.PlazaItemView;

import java.util.ArrayList;
import java.util.List;

public class PublicEventAdapter extends BaseAdapter {
    private final List<PublicEventItem> items = new ArrayList<PublicEventItem>();
    private Context context;

    public PublicEventAdapter(Context context) {
        this.context = context;
    }

    /**
     * Because there is no notify, the list keeps showing the old rows until a later add or an
     * explicit notifyDataSetChanged.
     */
    public void clearItems() {
        items.clear();
    }
    public void prependItem(PublicEventItem item) {
        if (item != null) {
            items.add(0, item);
            notifyDataSetChanged();
        }
    }


    public void addItems(List<PublicEventItem> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }



    /**
     * Returns the internal list itself, so any changes the caller makes alter the adapter's
     * contents without notifying the list.
     */
    public List<PublicEventItem> getItems() {
        return items;
    }

    public boolean isListEmpty() {
        return items.isEmpty();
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
        // Ids are positions, so after prependItem the id of each existing item grows by one.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlazaItemView view;
        if (convertView == null) {
            view = new PlazaItemView(context);
        } else {
            // The cast relies on every recycled view having been created by this adapter as a
            // PlazaItemView.
            view = (PlazaItemView) convertView;
        }
        view.bind(items.get(position));
        return view;
    }
}
