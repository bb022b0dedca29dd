package cn.evledex.android.calendar.participate.ui;

import android.os.Message;

import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.event.net.entity.AttendeesType;
import cn.evledex.android.calendar.participate.ParticipateController;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.participate.net.QueryInvitersResponse;
import cn.evledex.android.calendar.participate.net.entity.QueryInvitersEntity;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the attendee query reply into the list for this screen: attendees with invite status 2,
 * with the sender first as creator. The list is saved locally before message 1 is posted. A
 * failure posts message 3 with the error text.
 */
class ParticipateActivity$1 implements IReceiverListener {
  ParticipateActivity$1(ParticipateActivity activity) {
	this.activity = activity;
  }

  final ParticipateActivity activity;

  public void onReceive(AEntity entity) {
	QueryInvitersEntity invitersEntity = (QueryInvitersEntity)entity;
	if ((invitersEntity.success) && (invitersEntity.mType != null)) {
	  QueryInvitersResponse response = (QueryInvitersResponse)invitersEntity.mType;
	  List<AttendeesType> inviter = response.inviter;
	  ArrayList<CAttendees> list = null;
	  if (inviter != null) {
		if (list == null) {
		  list = new ArrayList<CAttendees>();
		}
		for (AttendeesType type : inviter) {
		  if ((type != null) && 
			(type.inviteStatus == 2)) {//过滤掉已经删除的参与人
			list.add(type.buildCAttendees());
		  }
		}
	  }

	  CAttendees attendees = new CAttendees();
	  attendees.setAttendeesName(response.senderUserName);
	  attendees.setAttendeesAccount(response.senderUserNumber);
	  attendees.setUserPic(response.senderPhotoUrl);
	  // Status 1 marks the creator. Long-press never offers deletion for status 1 entries.
	  attendees.setAttendeesStatus(1);
	  attendees.setChatName(response.senderChatName);
	  attendees.setUserId(response.senderUserId);

	  if (list == null) {
		list = new ArrayList<CAttendees>();
	  }
	  list.add(0, attendees);

	  if ((list != null) && (!StringUtil.isEmpty(activity.eventId))) {
		// Local storage is replaced before the UI update, so a later loadIntentData reads the same
		// list.
		ParticipateController.replaceAttendees(CalendarApplication.appContext, list, activity.eventId);
	  }
	  Message message = HandlerUtil.obtainMessage(1, list);
	  activity.handler.sendMessage(message);
	} else {
	  Message message = HandlerUtil.obtainMessage(3, invitersEntity.errorMsg);
	  activity.handler.sendMessage(message);
	}
  }
}
