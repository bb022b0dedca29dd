/*
 * Static access to the shared ORMLite helper and to the calendar, region and config tables. Every
 * query and write method gets the helper through getHelper. It catches the SQLException, or any
 * Exception for batches, logs it, and returns null, an empty list or nothing. Calendar saves and
 * the logout clear also send change notifications through DatabaseUtils.
 */
package cn.evledex.android.calendar.database;

import android.content.Context;

import cn.evledex.android.calendar.chat.db.ImChat;
import cn.evledex.android.calendar.cost.db.CFee;
import cn.evledex.android.calendar.database.model.CCalendar;
import cn.evledex.android.calendar.database.model.CRegionData;
import cn.evledex.android.calendar.database.model.ConfigData;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.db.CInstance;
import cn.evledex.android.calendar.event.db.CReminder;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.statistics.db.CStatistics;
import cn.evledex.android.calendar.upload.db.CPhoto;
import cn.evledex.android.library.util.EvtLog;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 日历、地区数据的存取，以及所有表共用的数据库连接。
 */
public class DatabaseManager {

	private static final String TAG = "DatabaseManager";

	/** 退出登录时清空的用户数据表；地区与配置数据保留 */
	private static final Class<?>[] USER_TABLES = { CEvent.class, CReminder.class, CInstance.class,
			CAttendees.class, CMessage.class, CPhoto.class, CFee.class, ImChat.class, CStatistics.class,
			CCalendar.class };

	/**
	 * Always passes the application context, so the helper that OpenHelperManager shares holds no
	 * activity.
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		return OpenHelperManager.getHelper(context.getApplicationContext(), DatabaseHelper.class);
	}

	/** 该账号的日历；调用方负责关闭，出错时为 null */
	public static CloseableIterator<CCalendar> getCalendarCursor(Context context, String accountName) {
		try {
			Dao<CCalendar, String> dao = getHelper(context).getCalendarDao();
			return dao.iterator(byAccount(dao, accountName));
		} catch (SQLException e) {
			EvtLog.error(TAG, e);
			return null;
		}
	}

	public static CCalendar getCalendarByAccount(Context context, String accountName) {
		try {
			Dao<CCalendar, String> dao = getHelper(context).getCalendarDao();
			return dao.queryForFirst(byAccount(dao, accountName));
		} catch (SQLException e) {
			EvtLog.error(TAG, e);
			return null;
		}
	}

	private static PreparedQuery<CCalendar> byAccount(Dao<CCalendar, String> dao, String accountName)
			throws SQLException {
		// Shared by the cursor and the first-match lookup, so both filter on the same account_name
		// column.
		return dao.queryBuilder().where().eq("account_name", accountName).prepare();
	}

	public static void saveCalendar(Context context, CCalendar calendar) {
		try {
			// createOrUpdate inserts or updates by id; listeners are notified only when the write
			// didn't throw.
			getHelper(context).getCalendarDao().createOrUpdate(calendar);
			DatabaseUtils.notifyCalendarChanged(context);
		} catch (SQLException e) {
			EvtLog.error(TAG, e);
		}
	}

	public static void clearAllTables(Context context) {
		DatabaseHelper helper = getHelper(context);
		// Each table is cleared on its own, so one failure is logged and the remaining tables are
		// still cleared.
		for (Class<?> table : USER_TABLES) {
			try {
				TableUtils.clearTable(helper.getConnectionSource(), table);
			} catch (SQLException e) {
				EvtLog.error(TAG, e);
			}
		}
		// Notifications go out even if some table failed to clear.
		DatabaseUtils.notifyEventChanged(context);
		DatabaseUtils.notifyMessageChanged(context);
	}

	/** 按地区编码更新已有的地区，其余的新增 */
	public static void saveRegionData(Context context, final List<CRegionData> list) {
		try {
			final Dao<CRegionData, String> dao = getHelper(context).getRegionDataDao();
			// All lookups and writes run as one batch through callBatchTasks; any exception inside
			// is caught below and logged.
			dao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (CRegionData region : list) {
						// A later item with the same regionCode finds the row created or updated
						// earlier in this loop and overwrites it. For example, two entries for
						// code 110000 leave one row holding the second.
						CRegionData stored = dao.queryForFirst(dao.queryBuilder().where()
								.eq("regionCode", region.getRegionCode()).prepare());
						if (stored != null) {
							stored.copyFrom(region);
							dao.update(stored);
						} else {
							dao.create(region);
						}
					}
					return null;
				}
			});
		} catch (Exception e) {
			EvtLog.error(TAG, e);
		}
	}

	/** 下级地区，按 sort 排序；fatherCode 为 "0" 时是各省 */
	public static List<CRegionData> getRegionDataByFather(Context context, String fatherCode) {
		try {
			Dao<CRegionData, String> dao = getHelper(context).getRegionDataDao();
			// Rows with equal sort values are ordered by regionCode; errors give an empty list,
			// not null.
			return dao.query(dao.queryBuilder().orderBy("sort", true).orderBy("regionCode", true).where()
					.eq("fatherCode", fatherCode).prepare());
		} catch (SQLException e) {
			EvtLog.error(TAG, e);
			return new ArrayList<CRegionData>();
		}
	}

	public static CRegionData getRegionDataByCode(Context context, String regionCode) {
		return getRegionBy(context, "regionCode", regionCode);
	}

	public static CRegionData getRegionDataByName(Context context, String regionName) {
		return getRegionBy(context, "regionName", regionName);
	}

	/**
	 * Only the first matching row is returned, for example when several regions share a name.
	 */
	private static CRegionData getRegionBy(Context context, String column, String value) {
		try {
			Dao<CRegionData, String> dao = getHelper(context).getRegionDataDao();
			return dao.queryForFirst(dao.queryBuilder().where().eq(column, value).prepare());
		} catch (SQLException e) {
			EvtLog.error(TAG, e);
			return null;
		}
	}

	/** 一组配置数据（dataId 相同）整组替换 */
	public static void saveConfigData(Context context, final String dataId, final List<ConfigData> configs) {
		try {
			final Dao<ConfigData, String> dao = getHelper(context).getConfigDataDao();
			dao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// Deleting first makes this a full replacement: an empty list leaves the group
					// empty, and saving the same list twice doesn't duplicate rows.
					DeleteBuilder<ConfigData, String> delete = dao.deleteBuilder();
					delete.where().eq("dataId", dataId);
					delete.delete();
					for (ConfigData config : configs) {
						dao.create(config);
					}
					return null;
				}
			});
		} catch (Exception e) {
			EvtLog.error(TAG, e);
		}
	}

	/** 一组配置数据，按存入的顺序 */
	public static List<ConfigData> getConfigData(Context context, String dataId) {
		try {
			Dao<ConfigData, String> dao = getHelper(context).getConfigDataDao();
			// saveConfigData creates rows in list order, so ascending _id gives back that order
			// provided ids grow with insertion.
			return dao.query(dao.queryBuilder().orderBy("_id", true).where().eq("dataId", dataId).prepare());
		} catch (SQLException e) {
			EvtLog.error(TAG, e);
			return new ArrayList<ConfigData>();
		}
	}
}

