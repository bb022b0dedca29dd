/*
 * Holds the icon, title and time views of one message row, looked up once when the row is inflated
 * and stored as its tag. The title and time get the adapter's typeface here, so bind calls never
 * set it again.
 */
package cn.evledex.android.calendar.msg.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;

/*package*/class ViewHolder {
    final ImageView icon;
    final TextView title;
    final TextView time;

    ViewHolder(MsgEventListAdapter adapter, View view) {
        this.icon = (ImageView) view.findViewById(R.id.msg_icon);
        this.title = (TextView) view.findViewById(R.id.msg_info);
        title.setTypeface(adapter.typeface);
        this.time = (TextView) view.findViewById(R.id.msg_time);
        time.setTypeface(adapter.typeface);
    }
}
