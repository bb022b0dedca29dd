/*
 * Inflates and binds draft rows for MsgListAdapter. Each bind sets the title, shows the unread
 * mark unless the message's read flag is 1, and installs a click listener that opens the draft's
 * event for editing.
 */
package cn.evledex.android.calendar.msg.ui;

import android.view.View;

import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.ui.widget.ViewHolderStrategy;
import cn.evledex.android.calendar.ui.widget.ViewHolderStrategy$BaseViewHolder;
import cn.evledex.android.library.util.EvtLog;

class MsgListAdapter$DraftItemViewHolderStrategy extends ViewHolderStrategy {
    final MsgListAdapter adapter;

    MsgListAdapter$DraftItemViewHolderStrategy(MsgListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected int getLayoutId() {
        EvtLog.debug(MsgListAdapter.class, "MsgListAdapter", String.format("getLayoutId:DraftItemViewHolderStrategy"));
        return 2130903150;
    }

    protected MsgListAdapter$DraftItemViewHolder createItemViewHolder(View itemView) {
        return new MsgListAdapter$DraftItemViewHolder(this.adapter, itemView);
    }

    protected void bindDraftItem(CMessage item, MsgListAdapter$DraftItemViewHolder viewHolder) {
        viewHolder.title.setText(item.getTitle());
        viewHolder.unreadMark.setVisibility(item.getRead() == 1 ? View.INVISIBLE : View.VISIBLE);
        // A new listener on each bind keeps the tap tied to the message now shown, not to the one
        // a recycled view showed earlier.
        viewHolder.itemView.setOnClickListener(new MsgListAdapter$DraftItemOnClickListener(this.adapter, item));
    }

    @Override
    protected void bindViewHolder(Object item, ViewHolderStrategy$BaseViewHolder baseViewHolder) {
        CMessage message = (CMessage) item;
        // Both casts rely on getItemViewType sending only group 10 messages of type 101 to this
        // strategy.
        MsgListAdapter$DraftItemViewHolder viewHolder = (MsgListAdapter$DraftItemViewHolder) baseViewHolder;
        this.bindDraftItem(message, viewHolder);
    }

    @Override
    protected ViewHolderStrategy$BaseViewHolder createViewHolder(View itemView) {
        return this.createItemViewHolder(itemView);
    }
}
