/*
 * Records which fields of a calendar event changed, as an int bit mask stored per event id in a
 * private SharedPreferences file opened when the class is first loaded. compareEvents builds the
 * mask from two versions of an event. addFlags and addFlagsFromBinary OR new bits into the stored
 * mask, write it back, then broadcast a fixed action so listeners can re-read it. clearFlags
 * resets the mask to zero. The isBitN helpers test one bit, either on a mask argument or on the
 * stored mask for an id.
 */
package cn.evledex.android.calendar.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.evledex.android.calendar.event.db.CEvent;

public class EventUpdateUtils {

	/**
	 * Entry i holds 1<<i, so the eleven masks run from 1 up to 1024, and each bitN below equals
	 * flagBits[N].
	 */
	private static final int[] flagBits = new int[]{1,1<<1,1<<2,1<<3,1<<4,1<<5,
		1<<6,1<<7,1<<8,1<<9,1<<10};
	
	private static final int lastIndex = flagBits.length - 1; //最高位指针
	
	private static final int bit10 = flagBits[lastIndex];
	
	private static final int bit9 = flagBits[lastIndex - 1];
	
	private static final int bit8 = flagBits[lastIndex - 2];
	
	private static final int bit7 = flagBits[lastIndex - 3];
	
	private static final int bit6 = flagBits[lastIndex - 4];
	
	private static final int bit5 = flagBits[lastIndex - 5];
	
	private static final int bit4 = flagBits[lastIndex - 6];
	
	private static final int bit3 = flagBits[lastIndex - 7];
	
	private static final int bit2 = flagBits[lastIndex - 8];

	private static final int bit1 = flagBits[lastIndex - 9];
	
	private static final int bit0 = flagBits[lastIndex - 10];
	
	/**
	 * 与 PassiveEventActivity 读的位、MsgTitleCreator 的标题一致：10 标题，9 内容，8/7 起止时间，6 地点与集合地，
	 * 5 联系电话，4 类型，2 提醒时间，1 联系人；没有标题的字段（重复规则、是否提醒）不标
	 */
	public static int compareEvents(CEvent oldEvent, CEvent newEvent) {
		// Example: a changed title and a changed gather address set 1024 | 64, giving 1088. Start,
		// end, type and reminder minutes are compared with !=, and text fields with
		// TextUtils.equals, which treats two nulls as equal. bit3 and bit0 are never set here.
		int eventFlag = 0; 
		if(!TextUtils.equals(oldEvent.getTitle(), newEvent.getTitle())) {
			eventFlag = eventFlag | bit10;
		}
		if(!TextUtils.equals(oldEvent.getDescription(), newEvent.getDescription())) {
			eventFlag = eventFlag | bit9;
		}
		if(oldEvent.getDtstart() != newEvent.getDtstart()) {
			eventFlag = eventFlag | bit8;
		}
		if(oldEvent.getDtend() != newEvent.getDtend()) {
			eventFlag = eventFlag | bit7;
		}
		if(!TextUtils.equals(oldEvent.getLocation(), newEvent.getLocation())
				|| !TextUtils.equals(oldEvent.getGatherAddress(), newEvent.getGatherAddress())) {
			eventFlag = eventFlag | bit6;
		}
		if(!TextUtils.equals(oldEvent.getSenderUserNumber(), newEvent.getSenderUserNumber())) {
			eventFlag = eventFlag | bit5;
		}
		if(oldEvent.getType() != newEvent.getType()) {
			eventFlag = eventFlag | bit4;
		}
		if(oldEvent.getMinutes() != newEvent.getMinutes()) {
			eventFlag = eventFlag | bit2;
		}
		if(!TextUtils.equals(oldEvent.getOwnerName(), newEvent.getOwnerName())) {
			eventFlag = eventFlag | bit1;
		}
		
		return eventFlag;
	}
	
	/**
	 * 添加更新标志.
	 * @param context 用于发送广播.
	 * @param eventUniqueId 日程全局id
	 * @param eventFlag 需要设置的标志位
	 */
	public static void addFlags(Context context, String eventUniqueId, int eventFlag) {
		// The stored mask is only OR-ed with new bits, so a field stays flagged until clearFlags
		// stores zero.
		int pastFlags = getFlags(eventUniqueId);
		int result = pastFlags | eventFlag;
		saveFlags(eventUniqueId, result);
		// The broadcast goes out after commit has written the new mask, so a receiver reading the
		// flags sees the updated value.
		Intent eventFieldIntent = new Intent("cn.evledex.android.calendar.EVENT_FIELD");
		context.sendBroadcast(eventFieldIntent);
	}
	
	/**
	 * 添加更新标志
	 * @param context 用于发送广播
	 * @param eventUniqueId 日程全局id
	 * @param bitField 二进制形式的标志位
	 */
	public static void addFlagsFromBinary(Context context, String eventUniqueId, String bitField) {
		int pastFlags = getFlags(eventUniqueId);
		// The text is read as base 2, so "10001000000" gives 1088. Non-binary text throws
		// NumberFormatException before anything is saved or broadcast.
		int addFlag = Integer.parseInt(bitField, 2);
		int result = pastFlags | addFlag;
		saveFlags(eventUniqueId, result);
		Intent eventFieldIntent = new Intent("cn.evledex.android.calendar.EVENT_FIELD");
		context.sendBroadcast(eventFieldIntent);
	}
	
	
	public static void clearFlags(String eventUniqueId) {
		// Clearing stores 0 rather than removing the key, and getFlags also returns 0 for an
		// unknown id, so both cases read the same.
		saveFlags(eventUniqueId, 0);
	}
	
	private static void saveFlags(String eventUniqueId, int eventFlag) {
		prefs.edit().putInt(eventUniqueId, eventFlag).commit();
	}
	
	public static boolean isBit10(int eventFlag) {
		return hasBits(eventFlag, bit10);
	}
	
	private static boolean hasBits(int eventFlag, int bit) {
		// True only when every bit of the mask argument is set, which for these single-bit masks
		// means that one bit.
		return (eventFlag & bit) == bit;
	}
	
	public static boolean isBit9(int eventFlag) {
		return hasBits(eventFlag, bit9);
	}
	
	/**
	 * The String overloads, present for bits 5 to 10, read the stored mask for the id instead of
	 * taking one.
	 */
	public static boolean isBit10(String eventUniqueId) {
		return hasBits(getFlags(eventUniqueId), bit10);
	}

	public static boolean isBit8(int eventFlag) {
		return hasBits(eventFlag, bit8);
	}
	
	public static boolean isBit9(String eventUniqueId) {
		return hasBits(getFlags(eventUniqueId), bit9);
	}

	public static boolean isBit7(int eventFlag) {
		return hasBits(eventFlag, bit7);
	}
	
	public static boolean isBit8(String eventUniqueId) {
		return hasBits(getFlags(eventUniqueId), bit8);
	}

	public static boolean isBit6(int eventFlag) {
		return hasBits(eventFlag, bit6);
	}
	
	public static boolean isBit7(String eventUniqueId) {
		return hasBits(getFlags(eventUniqueId), bit7);
	}

	public static boolean isBit5(int eventFlag) {
		return hasBits(eventFlag, bit5);
	}
	
	public static boolean isBit6(String eventUniqueId) {
		return hasBits(getFlags(eventUniqueId), bit6);
	}
	
	public static boolean isBit4(int eventFlag) {
		return hasBits(eventFlag, bit4);
	}
	
	public static boolean isBit5(String eventUniqueId) {
		return hasBits(getFlags(eventUniqueId), bit5);
	}

	public static boolean isBit3(int eventFlag) {
		return hasBits(eventFlag, bit3);
	}

	public static boolean isBit2(int eventFlag) {
		return hasBits(eventFlag, bit2);
	}

	public static boolean isBit1(int eventFlag) {
		return hasBits(eventFlag, bit1);
	}
	
	public static boolean isBit0(int eventFlag) {
		return hasBits(eventFlag, bit0);
	}
	
	private static int getFlags(String eventUniqueId) {
		return prefs.getInt(eventUniqueId, 0);
	}
	
	/**
	 * 暂存更新的日程标识
	 */
	private static SharedPreferences prefs = SharedPreferencesUtils.getPrefsWithMode("pns_event_update_config_v2", Context.MODE_PRIVATE);
	
}
