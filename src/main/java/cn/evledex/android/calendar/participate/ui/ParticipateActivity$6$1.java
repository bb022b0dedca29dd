package cn.evledex.android.calendar.participate.ui;

import android.content.DialogInterface;

import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.EvtLog;

/**
 * Handles the first choice in the long-press list, at index 0. It opens a confirm dialog naming
 * the attendee, and deletion runs only after confirming there.
 */
class ParticipateActivity$6$1 implements DialogInterface.OnClickListener {
  ParticipateActivity$6$1(ParticipateActivity$6 param6, CAttendees attendees) {
	this.outer = param6;
	this.attendees = attendees;
  }

  final ParticipateActivity$6 outer;
  final CAttendees attendees;

  public void onClick(DialogInterface dialog, int which) {
	if (which == 0) { //删除
	  EvtLog.debug("ParticipateActivity", "删除按钮点击");
	  UiHelper.createActionDialog(outer.activity, outer.activity.getString(2131493116, new Object[] { this.attendees.getAttendeesName() }), "确定", "取消", new ParticipateActivity$onItemDeleteListener(outer.activity, this.attendees.getUserId())).show();
	}
  }
}
