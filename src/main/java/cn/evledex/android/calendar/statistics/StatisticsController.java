/*
 * Thin static front over StatisticsDBManager that reads, increments and deletes a group's
 * statistics row, always with type fixed at 1, so callers pass only a context and group id.
 */
package cn.evledex.android.calendar.statistics;

import android.content.Context;

import cn.evledex.android.calendar.statistics.db.StatisticsDBManager;

public class StatisticsController {

	public static int getCount(Context context, String gid) {
		return StatisticsDBManager.getCount(context, gid, 1);
	}

	public static void addCount(Context context, final String gid, final int size) {
		StatisticsDBManager.addCount(context, gid, 1, size);
	}
	
	public static void removeStatistic(Context context, final String gid) {
		StatisticsDBManager.deleteStatistic(context, gid, 1);
	}

}
