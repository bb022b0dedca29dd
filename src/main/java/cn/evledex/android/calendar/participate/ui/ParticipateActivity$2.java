package cn.evledex.android.calendar.participate.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evledex.android.calendar.statistics.StatisticsController;

/**
 * On a message change, refreshes the badge and, if the popup is showing, the count on its item so
 * the two agree.
 */
class ParticipateActivity$2 extends BroadcastReceiver {
  ParticipateActivity$2(ParticipateActivity activity) {
	this.activity = activity;
  }

  final ParticipateActivity activity;

  public void onReceive(Context context, Intent intent) {
	this.activity.refreshUnreadCount();
	if ((this.activity.popupMenu != null )&& (this.activity.popupMenu.isShowing())) {
	  int count = StatisticsController.getCount(this.activity, this.activity.eventId);
	  this.activity.popupMenu.getItem(1).setCount(count);
	  this.activity.popupMenu.updateItem(1);
	}
  }
}
