/*
 * ORMLite open helper for calendar.db. A fresh install creates every table in TABLES. An older
 * database runs each upgrade step whose version is above its old version, in ascending order, and
 * then creates whichever TABLES entries still do not exist. Table creation failures are logged per
 * table rather than thrown.
 */
package cn.evledex.android.calendar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.evledex.android.calendar.chat.db.ChatDBHelper;
import cn.evledex.android.calendar.chat.db.ImChat;
import cn.evledex.android.calendar.cost.db.CFee;
import cn.evledex.android.calendar.cost.db.FeeDBHelper;
import cn.evledex.android.calendar.database.model.CCalendar;
import cn.evledex.android.calendar.database.model.CRegionData;
import cn.evledex.android.calendar.database.model.ConfigData;
import cn.evledex.android.calendar.database.model.ImUser;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.db.CInstance;
import cn.evledex.android.calendar.event.db.CReminder;
import cn.evledex.android.calendar.event.db.EventDBHelper;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.msg.db.MsgDBHelper;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.participate.db.ParticipateDBHelper;
import cn.evledex.android.calendar.statistics.db.CStatistics;
import cn.evledex.android.calendar.statistics.db.StatisticsDBHelper;
import cn.evledex.android.calendar.upload.db.CPhoto;
import cn.evledex.android.calendar.upload.db.UploadDBHelper;
import cn.evledex.android.library.util.EvtLog;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 日历数据库：13 张表；旧版本逐版升级到当前版本。
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "DatabaseHelper";

	public static final String DATABASE_NAME = "calendar.db";
	/**
	 * Raising this needs a matching oldVersion branch in onUpgrade, which runs only when the
	 * stored version is lower.
	 */
	public static final int DATABASE_VERSION = 14;

	/**
	 * These tables are created on first install and checked after every upgrade. An entity added
	 * here but not to DatabaseManager.USER_TABLES is kept when user data is cleared.
	 */
	static final Class<?>[] TABLES = { CCalendar.class, CRegionData.class, ConfigData.class, ImUser.class,
			CEvent.class, CReminder.class, CInstance.class, CStatistics.class, CPhoto.class, ImChat.class,
			CAttendees.class, CMessage.class, CFee.class };

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		createMissingTables(connectionSource);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
		EvtLog.info(TAG, "Upgrading from " + oldVersion + " to " + newVersion);
		// The checks are cumulative, not else-if. For example, upgrading from 7 runs the steps for
		// 8 through 14 in turn, and upgrading from 1 runs all of them.
		if (oldVersion < 2) {
			EventDBHelper.upgradeToVersion2(db);
		}
		if (oldVersion < 3) {
			EventDBHelper.upgradeToVersion3(db);
			ParticipateDBHelper.createAttendeesTable(db, cs);
		}
		if (oldVersion < 4) {
			EventDBHelper.upgradeToVersion4(db);
		}
		if (oldVersion < 5) {
			EventDBHelper.upgradeToVersion5(db);
			UploadDBHelper.upgradeDatabase(db, cs);
		}
		if (oldVersion < 6) {
			EventDBHelper.upgradeToVersion6(db);
		}
		if (oldVersion < 7) {
			EventDBHelper.upgradeToVersion7(db);
		}
		if (oldVersion < 8) {
			FeeDBHelper.createTable(db, cs);
		}
		// Attendees created at version 3 already has the columns that versions 9, 11 and 12 add.
		boolean hadAttendees = oldVersion >= 3;
		// For example, from version 2 the attendees table is first created in the version 3 step,
		// so hadAttendees is false and the attendee steps for 9, 11 and 12 are skipped. From
		// version 5 it is true, and they run.
		if (oldVersion < 9) {
			EventDBHelper.upgradeToVersion9(db);
			if (hadAttendees) {
				ParticipateDBHelper.upgradeToVersion9(db);
			}
		}
		if (oldVersion < 10) {
			EventDBHelper.upgradeToVersion10(db);
			MsgDBHelper.addMsgIdColumn(db);
		}
		if (oldVersion < 11) {
			EventDBHelper.upgradeToVersion11(db);
			if (hadAttendees) {
				ParticipateDBHelper.upgradeToVersion11(db);
			}
		}
		if (oldVersion < 12) {
			if (hadAttendees) {
				ParticipateDBHelper.upgradeToVersion12(db);
			}
			MsgDBHelper.addGroupAndChatKeyColumns(db);
			ChatDBHelper.createTables(db, cs);
		}
		if (oldVersion < 13) {
			MsgDBHelper.addUserIdColumn(db);
			FeeDBHelper.recreateTable(db, cs);
		}
		if (oldVersion < 14) {
			StatisticsDBHelper.createTables(db, cs);
		}
		// Covers any table in TABLES that the steps above did not create, since
		// createTableIfNotExists skips tables that already exist.
		createMissingTables(cs);
	}

	private void createMissingTables(ConnectionSource cs) {
		for (Class<?> table : TABLES) {
			try {
				// A failure for one table is logged, and the loop goes on to the next.
				TableUtils.createTableIfNotExists(cs, table);
			} catch (SQLException e) {
				EvtLog.error(TAG, e);
			}
		}
	}

	/**
	 * The DAO getters pass SQLException on to the caller; DatabaseManager catches and logs it.
	 */
	public Dao<CEvent, String> getEventDao() throws SQLException {
		return getDao(CEvent.class);
	}

	public Dao<CCalendar, String> getCalendarDao() throws SQLException {
		return getDao(CCalendar.class);
	}

	public Dao<CAttendees, String> getAttendeesDao() throws SQLException {
		return getDao(CAttendees.class);
	}

	public Dao<ImChat, String> getChatDao() throws SQLException {
		return getDao(ImChat.class);
	}

	public Dao<CFee, String> getFeeDao() throws SQLException {
		return getDao(CFee.class);
	}

	public Dao<CMessage, String> getMessageDao() throws SQLException {
		return getDao(CMessage.class);
	}

	public Dao<CPhoto, String> getPhotoDao() throws SQLException {
		return getDao(CPhoto.class);
	}

	public Dao<CStatistics, String> getStatisticsDao() throws SQLException {
		return getDao(CStatistics.class);
	}

	public Dao<CRegionData, String> getRegionDataDao() throws SQLException {
		return getDao(CRegionData.class);
	}

	public Dao<ConfigData, String> getConfigDataDao() throws SQLException {
		return getDao(ConfigData.class);
	}
}
