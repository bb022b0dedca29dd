package cn.evledex.android.calendar.msg.ui;

import android.view.View;

import cn.evledex.android.calendar.msg.MsgController;

class MsgListAdapter$EventItemOnClickListener implements View.OnClickListener {
    final MsgListAdapter adapter;

    MsgListAdapter$EventItemOnClickListener(MsgListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The event group's messages are marked read before the event list opens. The adapter's
        // own list is not touched here.
        MsgController.deleteAllMessages(this.adapter.activity);
        MsgEventListActivity.start(this.adapter.activity);
    }
}
