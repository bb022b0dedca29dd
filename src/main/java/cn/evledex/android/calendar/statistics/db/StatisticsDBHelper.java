/*
 * Creates the CStatistics table through ORMLite's TableUtils when it does not already exist, given
 * an open connection source.
 */
package cn.evledex.android.calendar.statistics.db;

import android.database.sqlite.SQLiteDatabase;

import cn.evledex.android.library.util.EvtLog;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class StatisticsDBHelper {

	public static void createTables(SQLiteDatabase db, ConnectionSource cs) {
		EvtLog.info("StatisticsDBHelper", "Upgrading to version 14.");
		try {
			TableUtils.createTableIfNotExists(cs, CStatistics.class);
		} catch (SQLException e) {
			// The SQLException is only printed and swallowed, so callers carry on as if the table
			// exists.
			e.printStackTrace();
		}
	}

}
