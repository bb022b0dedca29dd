package cn.evledex.android.calendar.participate.ui;

import android.content.DialogInterface;

import cn.evledex.android.calendar.util.UiHelper;

class ParticipateActivity$onItemDeleteListener implements DialogInterface.OnClickListener {
     public ParticipateActivity$onItemDeleteListener(ParticipateActivity activity, long attendeeId) {
          this.activity = activity;
          this.attendeeId = attendeeId;
        }

     final ParticipateActivity activity;
    long attendeeId;

  public void onClick(DialogInterface dialog, int which) {
	// Event status is checked again at confirm time, and a blocked status gives a toast with its
	// text. Ids of 0 or below are dropped.
	if (which == DialogInterface.BUTTON_POSITIVE) { //确定
	  if (activity.canDeleteAttendee()) {
		if (attendeeId > 0L)
		  activity.deleteInviter(attendeeId);
	  }
	  else
	  {
		String eventStatus = this.activity.getEventStatusText();
		UiHelper.showToastMessage(activity, eventStatus + "，不能删除参与人");
	  }
	}
  }
}
