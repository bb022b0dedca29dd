/*
 * Handles the server reply to a delete-attendee request sent by deleteInviter. On success it
 * copies the activity's attendee list, drops the first entry whose user id equals inviterId, and
 * saves that copy as the event's stored attendees when eventId is non-empty. It then posts message
 * 2 so that handleMessage removes the same entry from the shown list. On failure it only shows a
 * toast.
 */
package cn.evledex.android.calendar.participate.ui;

import android.os.Message;

import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.participate.ParticipateController;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.participate.net.UpdateInvitersResponse;
import cn.evledex.android.calendar.participate.net.entity.UpdateInvitersEntity;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.StringUtil;

import java.util.ArrayList;

class ParticipateActivity$onDeleteInviterListener implements IReceiverListener {
  	public ParticipateActivity$onDeleteInviterListener(ParticipateActivity activity, long inviterId) {
		  this.activity = activity;
		  this.inviterId = inviterId;
	  }

  	final ParticipateActivity activity;
  	long inviterId;

  @Override
  public void onReceive(AEntity entity) {
	UpdateInvitersEntity invitersEntity = (UpdateInvitersEntity)entity;
	if ((invitersEntity.success) && (invitersEntity.mType != null)) {
	  UpdateInvitersResponse response = (UpdateInvitersResponse)invitersEntity.mType;


	  // The edit goes to a copy, and attendeesList itself changes later in handleMessage.
	  ArrayList<CAttendees> list = new ArrayList<CAttendees>();
	  list.addAll(activity.attendeesList);
	  if (list != null) {
		  for (CAttendees attendee : list) {
		  	if(attendee.getUserId() == inviterId){
				list.remove(attendee);
				break;
			}
		  }

		  if (!StringUtil.isEmpty(activity.eventId)) {
			ParticipateController.replaceAttendees(CalendarApplication.appContext, list, activity.eventId);
		  }
	  }
	  // Code 2 must match MSG_DELETE_DATA in ParticipateActivity.
	  Message message = HandlerUtil.obtainMessage(2, inviterId);
	  activity.handler.sendMessage(message);
	} else {
	  activity.showToast(activity.getString(2131493121, new Object[] { "删除无效！" }));
	}
  }
}
