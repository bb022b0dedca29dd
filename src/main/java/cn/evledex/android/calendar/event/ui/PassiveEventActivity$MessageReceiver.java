/*
 * Receiver for the message-changed broadcast: it re-posts the stored comment count so the badge on
 * the discuss button updates.
 */
package cn.evledex.android.calendar.event.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PassiveEventActivity$MessageReceiver extends BroadcastReceiver {

	final PassiveEventActivity activity;

	PassiveEventActivity$MessageReceiver(
			PassiveEventActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Does nothing until an event has loaded, because the count is keyed by the event's gid.
		activity.refreshCommentCount();
	}
}
