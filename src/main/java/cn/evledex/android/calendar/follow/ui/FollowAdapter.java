/*
 * Supplies the rows of a list view of users. Callers append pages with addItems and drop entries
 * with removeUser, and getView binds each FollowType to a FollowListItem, reusing recycled rows.
 */
package cn.evledex.android.calendar.follow.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.evledex.android.calendar.follow.net.FollowType;
import cn.evledex.android.calendar.follow.widget.FollowListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * <关注用户列表适配器>
 */
public class FollowAdapter extends BaseAdapter {

    /**
     * 关注用户集合
     */
    private final List<FollowType> items = new ArrayList<FollowType>();
    private Context context;
    public FollowAdapter(Context context) {
        this.context = context;
    }
    /**
     * Does not call notifyDataSetChanged, so the view keeps showing its old rows until the next
     * change notice, such as the one addItems sends.
     */
    public void clear() {
        items.clear();
    }

    /**
     * Removes only the first entry with this userId. The view is notified even when no entry
     * matched.
     */
    public void removeUser(int userId) {
        for (int i = 0; i < items.size(); i++) {
            if(items.get(i).userId == userId){
                items.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void addItems(List<FollowType> pageItem) {
        // A null page is ignored and triggers no refresh. An empty page still triggers one.
        if (pageItem != null) {
            items.addAll(pageItem);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift when removeUser takes out an earlier row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowListItem followListItem = null;
        // Recycled rows are cast back to FollowListItem, which works because every row this
        // adapter creates is of that type.
        if(convertView == null){
            followListItem = new FollowListItem(context);
        }else{
            followListItem = (FollowListItem) convertView;
        }
        followListItem.bind(items.get(position));
        return followListItem;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }
}
