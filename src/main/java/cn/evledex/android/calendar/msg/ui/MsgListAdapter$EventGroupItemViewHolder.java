/*
 * Caches the title and arrow views of the event-group row, found once by id, and applies the
 * adapter's typeface to the title.
 */
package cn.evledex.android.calendar.msg.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.ui.widget.ViewHolderStrategy$BaseViewHolder;

class MsgListAdapter$EventGroupItemViewHolder extends ViewHolderStrategy$BaseViewHolder {
    final MsgListAdapter adapter;
    /**
     * Shown or hidden on each bind, depending on whether any messages exist.
     */
    final ImageView arrow;
    View itemView;
    final TextView title;

    MsgListAdapter$EventGroupItemViewHolder(MsgListAdapter adapter, View itemView) {
        super();
        this.adapter = adapter;
        this.itemView = itemView;
        this.title = (TextView) itemView.findViewById(2131296373);
        this.title.setTypeface(adapter.typeface);
        this.arrow = (ImageView) itemView.findViewById(2131296692);
    }
}
