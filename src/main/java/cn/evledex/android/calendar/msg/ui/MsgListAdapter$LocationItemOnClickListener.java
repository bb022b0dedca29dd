/*
 * Opens LocationShareActivity for the gid of a tapped location row. The message is neither marked
 * read nor deleted.
 */
package cn.evledex.android.calendar.msg.ui;

import android.view.View;

import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.radar.ui.LocationShareActivity;

class MsgListAdapter$LocationItemOnClickListener implements View.OnClickListener {
	final MsgListAdapter adapter;
	private CMessage message;

	MsgListAdapter$LocationItemOnClickListener(MsgListAdapter adapter, CMessage message) {
		super();
		this.adapter = adapter;
		this.message = message;

	}

	@Override
	public void onClick(View view) {
		LocationShareActivity.start(adapter.activity, message.getGid());
	}
}
