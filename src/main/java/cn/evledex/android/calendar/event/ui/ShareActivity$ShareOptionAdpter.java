/*
 * Feeds the share grid from the activity's shareOptions list, inflating a fresh cell for each
 * position that shows the option's label with its icon above it. Every cell gets the fixed height
 * passed in at construction. The item id it reports is the option's action code, which the
 * activity's click handler switches on.
 */
package cn.evledex.android.calendar.event.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.util.UiHelper;

class ShareActivity$ShareOptionAdpter extends BaseAdapter
{

    private Context context;
    final ShareActivity shareActivity;
    private int itemHeight;

    @Override
    public int getCount()
    {
        return shareActivity.shareOptions.size();
    }

    @Override
    public Object getItem(int position)
    {
        return shareActivity.shareOptions.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Returning the action rather than the position lets onItemClick dispatch on the option
        // itself, and the placeholder entry yields -1.
        return shareActivity.shareOptions.get(position).action;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = shareActivity.inflater.inflate(R.layout.event_detail_share_list_item, null);
        ShareActivity$ShareOption shareOption = shareActivity.shareOptions.get(position);
        TextView txtName = (TextView)view.findViewById(R.id.tv_share_item_name);
        txtName.setText(shareOption.label);
        txtName.setCompoundDrawablesWithIntrinsicBounds(0, shareOption.icon, 0, 0);
        // The placeholder cell has action -1, an empty label and icon 0, which sets no drawable,
        // and it is shown disabled.
        if(shareOption.action == -1)
            view.setEnabled(false);
        // All cells share the height computed in initGridView, so every row is the same height.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        view.setLayoutParams(lp);
        UiHelper.applyTypeface(context, (ViewGroup)view);
        return view;
    }

    public ShareActivity$ShareOptionAdpter(ShareActivity activity, Context context1, int i)
    {
        super();
        shareActivity = activity;
        context = context1;
        itemHeight = i;
    }
}
