/*
 * Static helpers that read, save and delete an event's attendees through ParticipateDBManager,
 * keyed either by the event's row id or by its gid. replaceAttendees joins the two keys: it
 * resolves the gid to an event row, then deletes and re-saves the attendees.
 */
package cn.evledex.android.calendar.participate;

import android.content.Context;

import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.participate.db.ParticipateDBManager;

import java.util.List;

public class ParticipateController {

	public static List<CAttendees> getAttendeesByEventId(Context context, long eventId){
		return ParticipateDBManager.getAttendeesByEventId(context, eventId);
	}


	public static void deleteAttendees(Context context, String gid){
		ParticipateDBManager.deleteByGid(context, gid);
	}


	public static void saveAttendees(Context context, List<CAttendees> attendees, long eventId){
		ParticipateDBManager.saveAttendees(context, attendees, eventId);
	}


	public static void replaceAttendees(Context context,
			List<CAttendees> newAttendessList, String gid) {
		// If no event matches the gid, nothing changes: the old attendees remain and the new list
		// is dropped.
		CEvent event  = EventController.queryEventByGid(context, gid);
		if(event != null){
			long eventId = event.getRowId();
			// Deleting before saving makes the new list replace the old rows instead of adding to
			// them.
			deleteAttendees(context, gid);
			saveAttendees(context, newAttendessList, eventId);
		}

	}


	/**
	 * This asks the database manager for the first confirmed attendee of the event.
	 */
	public static CAttendees getAttendee(Context context, long eventId) {
		return ParticipateDBManager.getFirstConfirmedAttendee(context, eventId);
	}


	public static List<CAttendees> getAttendeesByEventKey(Context context,
			String mEventKey) {
		return ParticipateDBManager.getAttendeesByGid(context, mEventKey);
	}

}
