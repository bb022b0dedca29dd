/*
 * Background task that queries the event's fees by gid and sends the list to the activity's
 * handler as message 1 for handleMessage. The event must be non-null.
 */
package cn.evledex.android.calendar.cost;

import android.os.Message;

import cn.evledex.android.calendar.util.HandlerUtil;

class LoadFeesRunnable implements Runnable {
	
	final AccountActivity activity;
	
	LoadFeesRunnable(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message msg = HandlerUtil.obtainMessage(1, CostController.queryFees(activity, activity.event.getGid()));
		activity.handler.sendMessage(msg);
	}

}
