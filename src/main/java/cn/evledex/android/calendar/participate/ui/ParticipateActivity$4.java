package cn.evledex.android.calendar.participate.ui;

import android.view.View;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.participate.adapter.ParticipateListAdapter$IParticipateListAdapterListener;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.userinfo.ShowUserInfoActivity;
import cn.evledex.android.calendar.verify.ui.ApplicantInfoActivity;

/**
 * Handles the adapter's row buttons. The manage button opens the attendee's applicant info. The
 * avatar opens the profile only for a positive user id, which is cast to int for startByUserId.
 */
class ParticipateActivity$4 implements ParticipateListAdapter$IParticipateListAdapterListener {
  ParticipateActivity$4(ParticipateActivity activity) {
	this.activity = activity;
  }

  final ParticipateActivity activity;

  public void onClick(View view, int position) {
	switch (view.getId()) {
	  case R.id.item_detail:
		if (activity.adapter != null) {
		  Object item = activity.adapter.getItem(position);
		  if ((item != null) && (item instanceof CAttendees)) {
			CAttendees attendees = (CAttendees)item;
			ApplicantInfoActivity.start(activity, activity.eventId, attendees);
		  }
		}
		break;
		case R.id.item_photo:
		  if (activity.adapter != null) {
			Object item = activity.adapter.getItem(position);
			if ((item != null) && (item instanceof CAttendees)) {
			  CAttendees attendees = (CAttendees)item;
			  long userId = attendees.getUserId();
			  if (userId > 0L) {
				ShowUserInfoActivity.startByUserId(activity, (int)userId);
			  }
			}
		  }
		  break;
	  }
  }
}
