package cn.evledex.android.calendar.participate.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.userinfo.ShowUserInfoActivity;

class ParticipateActivity$5 implements AdapterView.OnItemClickListener {
  ParticipateActivity$5(ParticipateActivity activity) {
	this.activity = activity;
  }

  final ParticipateActivity activity;

  /**
   * A row tap opens the user profile. Entries without a positive user id are ignored, and the id
   * is cast to int for startByUserId.
   */
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	if (this.activity.adapter != null) {
	  Object item = activity.adapter.getItem(position);
	  if ((item != null) && (item instanceof CAttendees)) {
		CAttendees attendees = (CAttendees)item;
		long userId = attendees.getUserId();
		if (userId > 0L) {
		  ShowUserInfoActivity.startByUserId(this.activity, (int)userId);
		}
	  }
	}
  }
}
