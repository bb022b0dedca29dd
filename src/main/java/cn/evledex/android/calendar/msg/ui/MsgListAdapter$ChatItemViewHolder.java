/*
 * Caches the views of one chat row, found once by resource id in the inflated layout. The
 * adapter's typeface is applied to all three text views here, so a later bind only has to set
 * their content.
 */
package cn.evledex.android.calendar.msg.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.ui.widget.ViewHolderStrategy$BaseViewHolder;

class MsgListAdapter$ChatItemViewHolder extends ViewHolderStrategy$BaseViewHolder {
    final MsgListAdapter adapter;
    /**
     * Gets a fixed image on every bind. For type 200 rows, MsgListAdapter$ImageLoadingListener
     * later replaces it with the loaded, rounded bitmap if this holder is still mapped to that
     * image URL.
     */
    final ImageView avatar;
    final TextView content;
    View itemView;
    final TextView time;
    final TextView title;
    final ImageView unreadMark;

    MsgListAdapter$ChatItemViewHolder(MsgListAdapter adapter, View itemView) {
        super();
        this.adapter = adapter;
        this.itemView = itemView;
        this.avatar = (ImageView) itemView.findViewById(2131296684);
        this.title = (TextView) itemView.findViewById(2131296685);
        this.title.setTypeface(adapter.typeface);
        this.time = (TextView) itemView.findViewById(2131296686);
        this.time.setTypeface(adapter.typeface);
        this.content = (TextView) itemView.findViewById(2131296694);
        this.content.setTypeface(adapter.typeface);
        this.unreadMark = (ImageView) itemView.findViewById(2131296692);
    }
}
