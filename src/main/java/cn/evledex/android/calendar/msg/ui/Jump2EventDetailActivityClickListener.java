/*
 * Click listener that opens an event's detail screen by its gid, using the adapter's activity to
 * launch it. The adapter creates one for each title span and for each row.
 */
package cn.evledex.android.calendar.msg.ui;

import android.view.View;

import cn.evledex.android.calendar.util.ActivityJumpUtil;

/*package*/class Jump2EventDetailActivityClickListener implements View.OnClickListener {

    private final MsgEventListAdapter adapter;
    private String eventId;

    Jump2EventDetailActivityClickListener(MsgEventListAdapter adapter, String eventId) {
        this.adapter = adapter;
        this.eventId = eventId;
    }

    @Override
    public void onClick(View v) {
        ActivityJumpUtil.openEventByGid(adapter.activity, eventId);
    }
}
