/*
 * Sends app-wide broadcasts that tell listeners events, calendars, messages or photos have
 * changed. Each method builds an intent with its own fixed action string and broadcasts it through
 * the given context.
 */
package cn.evledex.android.calendar.database;

import android.content.Context;
import android.content.Intent;

public class DatabaseUtils {

	public static void notifyEventChanged(Context context) {
		Intent intent = new Intent("cn.evledex.android.calendar.EVENT_CHANGED");
		context.sendBroadcast(intent);
	}
	
	public static void notifyCalendarChanged(Context context) {
		Intent intent = new Intent("cn.evledex.android.calendar.CALENDAR_CHANGED");
		context.sendBroadcast(intent);
	}
	
	public static void notifyMessageChanged(Context context) {
		Intent intent = new Intent("cn.evledex.android.calendar.MESSAGE_CHANGED");
		context.sendBroadcast(intent);
	}

	public static void notifyPhotoChanged(Context context) {
		Intent intent = new Intent("cn.evledex.android.calendar.PHOTO_CHANGED");
		context.sendBroadcast(intent);
	}
}
