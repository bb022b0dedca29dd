/*
 * Unregisters a receiver and swallows any exception, so unregistering one that was never
 * registered, or is already gone, does nothing.
 */
package cn.evledex.android.calendar.util;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 *
 * BroadcastReceiver实用方法类
 *
 */
public class BroadcastReceiverUtils {

	/**
	 * 安全注销BroadcastReceiver，防止注销内不存在的receriver而引发异常
	 * 
	 * @param context
	 * @param receiver
	 */
	public static void unregisterSafely(Context context,
			BroadcastReceiver receiver) {
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception ex) {
		}
	}

}
