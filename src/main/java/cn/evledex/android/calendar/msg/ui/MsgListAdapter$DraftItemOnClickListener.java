/*
 * Opens the event of a draft row for editing, after first deleting the draft message from storage.
 * The adapter's list is not changed here, so the row stays until the list is set again.
 */
package cn.evledex.android.calendar.msg.ui;

import android.view.View;

import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.ui.EventDetailActivity;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.msg.db.MsgDBManager;

class MsgListAdapter$DraftItemOnClickListener implements View.OnClickListener {
	final MsgListAdapter adapter;
	private CMessage message;

	MsgListAdapter$DraftItemOnClickListener(MsgListAdapter adapter, CMessage message) {
		super();
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View view) {
		MsgDBManager.deleteById(this.adapter.activity, this.message.getRowId());
		// The event is looked up by the message's gid and passed on as it comes back, even when
		// null.
		CEvent event = EventController.queryEventByGid(this.adapter.activity, this.message.getGid());
		EventDetailActivity.startForAutoEdit(this.adapter.activity, event);
	}
}
