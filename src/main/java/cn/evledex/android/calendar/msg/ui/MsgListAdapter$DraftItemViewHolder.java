/*
 * Caches the title, subtitle and unread-mark views of a draft row, found once by id in the
 * inflated layout. The adapter's typeface is applied to both text views.
 */
package cn.evledex.android.calendar.msg.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.ui.widget.ViewHolderStrategy$BaseViewHolder;

class MsgListAdapter$DraftItemViewHolder extends ViewHolderStrategy$BaseViewHolder {
    final MsgListAdapter adapter;
    View itemView;
    final TextView subtitle;
    final TextView title;
    final ImageView unreadMark;

    MsgListAdapter$DraftItemViewHolder(MsgListAdapter adapter, View itemView) {
        super();
        this.adapter = adapter;
        this.itemView = itemView;
        this.title = (TextView) itemView.findViewById(2131296373);
        this.title.setTypeface(adapter.typeface);
        this.subtitle = (TextView) itemView.findViewById(2131296695);
        this.subtitle.setTypeface(adapter.typeface);
        // Uses the same view id as the chat row's unread mark and the event-group row's arrow.
        // Each is looked up within its own row layout.
        this.unreadMark = (ImageView) itemView.findViewById(2131296692);
    }
}
