/*
 * Wraps the received-discussion list kept by ImSharedPreferences, in which each ImGroupPreference
 * is keyed by its event id. Saving stamps the current time in milliseconds and replaces any entry
 * with the same event id. Clearing removes that entry, and the two lookups scan the whole stored
 * list.
 */
package cn.evledex.android.calendar.im.utils;

import android.content.Context;

import cn.evledex.android.calendar.im.model.ImGroupPreference;
import cn.evledex.android.library.util.EvtLog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 对sharedpreference的其他封装
 * 
 */

public class ImPreferenceUtils {
	
	/**
	 * Only the event id is needed, because writeDiscussReceived with false drops entries whose
	 * event id matches and adds nothing.
	 */
	public static void clearReceivedDiscussMsgId(Context context, String eventId) {
		EvtLog.debug("Morven", "clearReceivedDiscussMsgId: " + eventId);
		ImGroupPreference preference =  new ImGroupPreference();
		preference.setEventId(eventId);
		ImSharedPreferences.getInstance(context).writeDiscussReceived(preference, false);
	}
	
	public static ImGroupPreference getReceivedDiscussInfo(Context context, String eventId) {
		ArrayList<ImGroupPreference> arrayList = ImSharedPreferences.getInstance(context).readDiscussReceiveds();
		if (arrayList != null && arrayList.size() > 0) {
			// Returns the first entry whose event id equals eventId, skipping entries with a null
			// id, so a null eventId always yields null.
			for (ImGroupPreference info : arrayList) {
				if (info != null && info.getEventId() != null) {
					if (info.getEventId().equals(eventId)) {
						return info;
					}
				}
			}
		}
		return null;
	}
	
	public static boolean hadReceivedDiscussMsg(Context context, String eventId) {
		boolean isReceived = false;
		ArrayList<ImGroupPreference> arrayList = ImSharedPreferences.getInstance(context).readDiscussReceiveds();
		if (arrayList != null && arrayList.size() > 0) {
			// Scanning continues after a match; the result is true if any entry matches, and a
			// null eventId never does.
			for (ImGroupPreference info : arrayList) {
				if (info != null && info.getEventId() != null) {
					if (info.getEventId().equals(eventId)) {
						isReceived = true;
					}
				}
			}
		}
		return isReceived;
	}
	
	public static void saveReceivedDiscussInfo(Context context, String eventId, String chatId, String groupName) {
		ImGroupPreference info = new ImGroupPreference();
		info.setEventId(eventId);
		info.setGroupId(chatId);
		info.setTitle(groupName);
		info.setUpdateTime(Calendar.getInstance().getTimeInMillis());
		ImSharedPreferences.getInstance(context).writeDiscussReceived(info, true);
	}
}
