/*
 * Inflates and binds location rows for MsgListAdapter. A bind sets the title and a click listener
 * that opens location sharing for the message's gid. Unlike chat and draft rows, these rows have
 * no unread mark.
 */
package cn.evledex.android.calendar.msg.ui;

import android.view.View;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.ui.widget.ViewHolderStrategy;
import cn.evledex.android.calendar.ui.widget.ViewHolderStrategy$BaseViewHolder;
import cn.evledex.android.library.util.EvtLog;

class MsgListAdapter$LocationItemViewHolderStrategy extends ViewHolderStrategy {
	final MsgListAdapter adapter;

	MsgListAdapter$LocationItemViewHolderStrategy(MsgListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	protected int getLayoutId() {
		EvtLog.debug(MsgListAdapter.class, "MsgListAdapter", String.format("getLayoutId:LocationItemViewHolderStrategy"));
		return R.layout.calendar_msg_location_list_item;
	}

	protected MsgListAdapter$LocationItemViewHolder createItemViewHolder(View itemView) {
		return new MsgListAdapter$LocationItemViewHolder(this.adapter, itemView);
	}

	protected void bindLocationItem(CMessage message, MsgListAdapter$LocationItemViewHolder viewHolder) {
		viewHolder.title.setText(message.getTitle());

		// The listener is rebuilt on every bind, so a recycled row's tap follows the message it
		// now shows.
		viewHolder.itemView.setOnClickListener(new MsgListAdapter$LocationItemOnClickListener(this.adapter, message));
	}

	@Override
	protected void bindViewHolder(Object item, ViewHolderStrategy$BaseViewHolder baseViewHolder) {
		CMessage message = (CMessage) item;
		// The casts hold because only group 10 messages of type 203 map to the location view type.
		MsgListAdapter$LocationItemViewHolder viewHolder = (MsgListAdapter$LocationItemViewHolder) baseViewHolder;

		this.bindLocationItem(message, viewHolder);
	}

	@Override
	protected ViewHolderStrategy$BaseViewHolder createViewHolder(View itemView) {
		return this.createItemViewHolder(itemView);
	}
}
