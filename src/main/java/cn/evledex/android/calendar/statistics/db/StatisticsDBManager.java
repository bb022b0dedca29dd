/*
 * Reads, increments and deletes CStatistics rows keyed by group id plus type, each through the
 * statistics DAO of the shared DatabaseHelper. Every SQLException is logged and swallowed, so a
 * failure reads as count 0 or leaves the table as it was.
 */
package cn.evledex.android.calendar.statistics.db;

import android.content.Context;

import cn.evledex.android.calendar.database.DatabaseHelper;
import cn.evledex.android.calendar.database.DatabaseManager;
import cn.evledex.android.library.util.EvtLog;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

public class StatisticsDBManager {

	/**
	 * 获取统计数目
	 * 
	 * @param context
	 * @param id
	 * @param type
	 * @return 注：若无此记录，返回0
	 */
	public static int getCount(Context context, String id, int type) {
		DatabaseHelper helper = DatabaseManager.getHelper(context);
		CStatistics statistics = null;

		try {
			Dao<CStatistics, String> dao = helper.getStatisticsDao();
			// and(2) joins the two preceding eq clauses, so a row must match both gid and type;
			// queryForFirst gives null when none does.
			statistics = dao.queryForFirst(dao
					.queryBuilder().where().eq("gid", id)
					.eq("type", type).and(2).prepare());
		} catch (SQLException e) {
			EvtLog.info("StatisticsDBManager", e);
		}

		return statistics == null ? 0 : statistics.getCount();
	}

	/**
	 * 增加统计数目
	 * 
	 * @param context
	 * @param id
	 * @param type
	 * @param addCount
	 */
	public static void addCount(Context context, String id, int type,
			int addCount) {
		DatabaseHelper helper = DatabaseManager.getHelper(context);

		try {
			Dao<CStatistics, String> dao = helper.getStatisticsDao();

			CStatistics statistics = dao.queryForFirst(dao.queryBuilder()
					.where().eq("gid", id)
					.eq("type", type).and(2)
					.prepare());
			if (statistics != null) {
				// Example: stored count 3 with addCount 2 gives 5; with no matching row a new one
				// starts at 2. A negative addCount lowers the count.
				statistics.setCount(statistics.getCount() + addCount);
			} else {
				statistics = new CStatistics();

				statistics.setGroupId(id);
				statistics.setType(type);
				statistics.setCount(addCount);
			}

			// One call writes back the row that was found or saves the newly built object.
			dao.createOrUpdate(statistics);
		} catch (SQLException e) {
			EvtLog.info("StatisticsDBManager", e);
		}
	}
	
	/**
	 * 删除相应的统计记录
	 * @param context
	 * @param id
	 * @param type
	 */
	public static void deleteStatistic(Context context, String id, int type) {
		DatabaseHelper helper = DatabaseManager.getHelper(context);

		try {
			Dao<CStatistics, String> dao = helper.getStatisticsDao();

			DeleteBuilder<CStatistics,String> db = dao.deleteBuilder();
			db.where().eq("gid", id)
			.eq("type", type).and(2);
			// Removes every row matching both gid and type; nothing happens if none match.
			dao.delete(db.prepare());
		} catch (SQLException e) {
			EvtLog.info("StatisticsDBManager", e);
		}
	}
}
