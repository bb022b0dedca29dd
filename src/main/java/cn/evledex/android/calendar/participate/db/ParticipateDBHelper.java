/*
 * Schema steps for the Attendees table: one creates the table from the CAttendees annotations
 * through ORMLite, and the others add columns with ALTER TABLE for database versions 9, 11 and 12.
 */
package cn.evledex.android.calendar.participate.db;

import android.database.sqlite.SQLiteDatabase;

import cn.evledex.android.library.util.EvtLog;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class ParticipateDBHelper {
	private static final String TAG = "ParticipateDBHelper";

	/**
	 * 增加Attendees表的字段 userPic、userNum、hasCheckInfo
	 * 
	 * @param db
	 */
	public static void upgradeToVersion9(SQLiteDatabase db) {
		EvtLog.debug(TAG, "Upgrading to version 9.");
		// SQLite rejects adding a column that already exists, so each upgrade must run only on a
		// table lacking its columns; a table freshly made by createAttendeesTable already has all
		// of them.
		db.execSQL("ALTER TABLE Attendees ADD COLUMN userPic VARCHAR");
		db.execSQL("ALTER TABLE Attendees ADD COLUMN userNum INTEGER");
		db.execSQL("ALTER TABLE Attendees ADD COLUMN hasCheckInfo INTEGER");
	}

	/**
	 * 创建Attendees表
	 * 
	 * @param db
	 * @param source
	 */
	public static void createAttendeesTable(SQLiteDatabase db,
			ConnectionSource source) {
		EvtLog.debug(TAG, "Upgrading to version 3.");
		try {
			// Does nothing when the table exists. A failure is logged and swallowed, so the caller
			// carries on even if no table was created.
			TableUtils.createTableIfNotExists(source, CAttendees.class);
		} catch (SQLException e) {
			EvtLog.error(TAG, e);
		}
	}

	public static void upgradeToVersion11(SQLiteDatabase db) {
		EvtLog.debug(TAG, "Upgrading to version 11.");
		db.execSQL("ALTER TABLE Attendees ADD COLUMN applyTime INTEGER");
		db.execSQL("ALTER TABLE Attendees ADD COLUMN checkInfo VARCHAR");
	}

	public static void upgradeToVersion12(SQLiteDatabase db) {
		EvtLog.debug(TAG, "Upgrading to version 12.");
		db.execSQL("ALTER TABLE Attendees ADD COLUMN showCheckInfo INTEGER");
		db.execSQL("ALTER TABLE Attendees ADD COLUMN userId BIGINT");
		db.execSQL("ALTER TABLE Attendees ADD COLUMN chatName VARCHAR");
	}
}
