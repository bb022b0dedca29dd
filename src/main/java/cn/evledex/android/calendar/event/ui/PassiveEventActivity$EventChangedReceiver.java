/*
 * Reacts to the event-changed broadcast by rereading the shown event from local storage by its
 * gid. If the local copy is gone, the current user is dropped from the attendee list and message 2
 * rebinds only the attendee section. Otherwise the fresh copy replaces the event, and message 13
 * rebuilds the whole screen and requeries the local attendees.
 */
package cn.evledex.android.calendar.event.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.library.util.EvtLog;

class PassiveEventActivity$EventChangedReceiver extends BroadcastReceiver {

	final PassiveEventActivity activity;

	PassiveEventActivity$EventChangedReceiver(
			PassiveEventActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		EvtLog.debug("PassiveScheduleActivity", "事件变化广播");
		// Until the first query has set an event, there is no gid to look up, so the broadcast is
		// ignored.
		if (activity.event != null) {
			CEvent cEvent = EventController.queryEventByGid(
					activity.self, activity.event.getGid());
			if (cEvent == null) {
				EvtLog.debug("PassiveScheduleActivity", "本地活动已被删除");
				for (int i = 0; i < activity.attendees.size(); i++) {
					if (activity.attendees.get(i)
							.getUserId() == activity.account.getUserId()) {
						activity.attendees.remove(i);
						// Only the first entry matching the user is removed.
						break;
					}
				}
				activity.handler.sendEmptyMessage(2);
				return;
			}
			activity.event = cEvent;
			activity.handler.sendEmptyMessage(13);
		}
	}
}
