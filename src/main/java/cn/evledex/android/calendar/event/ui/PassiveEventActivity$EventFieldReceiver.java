/*
 * Receiver for the event-field broadcast. It only writes a debug log and changes no activity
 * state. registerReceivers registers it and onDestroy unregisters it.
 */
package cn.evledex.android.calendar.event.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evledex.android.library.util.EvtLog;

class PassiveEventActivity$EventFieldReceiver extends BroadcastReceiver {

	final PassiveEventActivity activity;

	PassiveEventActivity$EventFieldReceiver(PassiveEventActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		EvtLog.debug("PassiveScheduleActivity", "活动字段变更广播");
	}
}
