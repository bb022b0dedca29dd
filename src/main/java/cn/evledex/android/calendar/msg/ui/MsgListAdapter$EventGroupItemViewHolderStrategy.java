/*
 * Binds the event-group row, which serves as an entry point to the event message list. A bind
 * touches only the arrow, whose visibility comes from a fresh storage query, and the click
 * listener that leads to that list.
 */
package cn.evledex.android.calendar.msg.ui;

import android.view.View;

import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.ui.widget.ViewHolderStrategy;
import cn.evledex.android.calendar.ui.widget.ViewHolderStrategy$BaseViewHolder;
import cn.evledex.android.library.util.EvtLog;

class MsgListAdapter$EventGroupItemViewHolderStrategy extends ViewHolderStrategy {
    final MsgListAdapter adapter;

    MsgListAdapter$EventGroupItemViewHolderStrategy(MsgListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected int getLayoutId() {
        EvtLog.debug(MsgListAdapter.class, "MsgListAdapter", String.format("getLayoutId:EventGroupItemViewHolderStrategy"));
        return 2130903151;
    }

    protected MsgListAdapter$EventGroupItemViewHolder createItemViewHolder(View itemView) {
        return new MsgListAdapter$EventGroupItemViewHolder(this.adapter, itemView);
    }

    protected void bindEventGroupItem(CMessage msg, MsgListAdapter$EventGroupItemViewHolder holder) {
        // MsgController.hasMessages is queried on every bind, so the arrow reflects storage at
        // draw time and changes only when the list redraws. INVISIBLE keeps the arrow's space
        // reserved.
        if (MsgController.hasMessages(this.adapter.activity)) {
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setVisibility(View.INVISIBLE);
        }

        // This listener carries no message. A tap clears all messages through MsgController and
        // then opens MsgEventListActivity.
        holder.itemView.setOnClickListener(new MsgListAdapter$EventItemOnClickListener(this.adapter));
    }

    @Override
    protected void bindViewHolder(Object item, ViewHolderStrategy$BaseViewHolder baseViewHolder) {
        CMessage message = (CMessage) item;
        // The casts hold because only group 20 messages map to the event_group view type.
        MsgListAdapter$EventGroupItemViewHolder viewHolder = (MsgListAdapter$EventGroupItemViewHolder) baseViewHolder;
        this.bindEventGroupItem(message, viewHolder);
    }

    @Override
    protected ViewHolderStrategy$BaseViewHolder createViewHolder(View itemView) {
        return this.createItemViewHolder(itemView);
    }
}
