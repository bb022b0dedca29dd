/*
 * Row click listener for apply messages that launches ParticipateActivity for the given event gid,
 * using the adapter's activity as the context.
 */
package cn.evledex.android.calendar.msg.ui;

import android.view.View;

import cn.evledex.android.calendar.participate.ui.ParticipateActivity;

/*package*/class ParticipateOnClickListener implements View.OnClickListener {

    private final MsgEventListAdapter adapter;
    private String eventId;

    ParticipateOnClickListener(MsgEventListAdapter adapter, String eventId) {
        this.adapter = adapter;
        this.eventId = eventId;
    }

    @Override
    public void onClick(View v) {
        ParticipateActivity.launch(adapter.activity, eventId);
    }
}
