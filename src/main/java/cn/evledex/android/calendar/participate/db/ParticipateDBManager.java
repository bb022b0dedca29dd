/*
 * Reads, saves and deletes CAttendees rows through the DAOs of the shared DatabaseHelper.
 * Attendees link to events by event_id, and lookups by gid go through a subquery that selects the
 * matching event _id values. Each method catches the exception and logs it, so callers get null, a
 * default object or no change instead of an exception.
 */
package cn.evledex.android.calendar.participate.db;

import android.content.Context;

import cn.evledex.android.calendar.database.DatabaseHelper;
import cn.evledex.android.calendar.database.DatabaseManager;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.library.util.EvtLog;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 参与人的数据库操作接口
 */
public class ParticipateDBManager {
	private static final String TAG = "ParticipateDBManager";

	/**
	 * Returns the attendees of one event sorted by attendeesStatus in ascending order. The result
	 * is null if the query throws, and an empty list if the event has no attendees.
	 */
	public static List<CAttendees> getAttendeesByEventId(Context ctx, long keyId) {
		DatabaseHelper dbHelper = DatabaseManager.getHelper(ctx);
		List<CAttendees> attendees = null;
		try {
			Dao<CAttendees, String> attendeesDao = dbHelper.getAttendeesDao();
			QueryBuilder<CAttendees, String> queryBuilder = attendeesDao
					.queryBuilder();
			Where<CAttendees, String> where = queryBuilder
					.orderBy("attendeesStatus", true).where();
			where.eq("event_id", keyId);
			PreparedQuery<CAttendees> preparedQuery = queryBuilder.prepare();
			attendees = attendeesDao.query(preparedQuery);
		} catch (SQLException e) {
			EvtLog.debug(TAG, e);
		}
		return attendees;
	}

	public static void deleteByGid(Context ctx, String serverUid) {
		DatabaseHelper dbHelper = DatabaseManager.getHelper(ctx);
		try {
			QueryBuilder<CEvent, String> eventBuilder = dbHelper.getEventDao()
					.queryBuilder();
			// Subquery selecting the _id of events whose gid equals serverUid. It is embedded in
			// the DELETE, so the removal runs as one statement and loads no rows.
			eventBuilder.selectColumns("_id").where().eq("gid", serverUid);

			Dao<CAttendees, String> dao = dbHelper.getAttendeesDao();
			DeleteBuilder<CAttendees, String> deleteBuilder = dao
					.deleteBuilder();
			deleteBuilder.where().in("event_id", eventBuilder);

			PreparedDelete<CAttendees> preparedDelete = deleteBuilder
					.prepare();
			dao.delete(preparedDelete);
		} catch (SQLException e) {
			EvtLog.debug(TAG, e);
		}
	}

	// 批量，放在事务里！
	public static void saveAttendees(Context ctx,
			final List<CAttendees> attendees, final long eventId) {
		// A shallow copy: the loop still changes the caller's objects, but iteration is unaffected
		// by later changes to the caller's list.
		final ArrayList<CAttendees> tempAttendees = new ArrayList<CAttendees>();
		tempAttendees.addAll(attendees);
		DatabaseHelper dbHelper = DatabaseManager.getHelper(ctx);
		try {
			final Dao<CAttendees, String> dao = dbHelper.getAttendeesDao();
			dao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (CAttendees attendee : tempAttendees) {
						// Each attendee is moved onto eventId before saving. createOrUpdate
						// inserts or updates by id, then refresh reloads the stored row into the
						// object.
						attendee.setEventId(eventId);
						dao.createOrUpdate(attendee);
						dao.refresh(attendee);
					}
					return null;
				}
			});
		} catch (Exception e) {
			EvtLog.debug(TAG, e);
		}
	}

	// 按活动Id返回第一个状态为1的参与人
	public static CAttendees getFirstConfirmedAttendee(Context ctx, long eventId) {
		// Returned unchanged if the query throws; on success queryForFirst replaces it, with null
		// when no attendee matches.
		CAttendees attendee = new CAttendees();
		DatabaseHelper dbHelper = DatabaseManager.getHelper(ctx);
		try {
			Dao<CAttendees, String> dao = dbHelper.getAttendeesDao();
			QueryBuilder<CAttendees, String> queryBuilder = dao.queryBuilder();
			// and(2) below joins the two eq clauses, giving event_id = eventId AND attendeesStatus
			// = 1.
			Where<CAttendees, String> where = queryBuilder.where();
			where.eq("event_id", eventId);
			where.eq("attendeesStatus", 1);
			where.and(2);
			PreparedQuery<CAttendees> preparedQuery = queryBuilder.prepare();
			attendee = dao.queryForFirst(preparedQuery);
		} catch (SQLException e) {
			EvtLog.debug(TAG, e);
		}
		return attendee;
	}

	public static List<CAttendees> getAttendeesByGid(Context ctx,
			String serverUid) {

		DatabaseHelper dbHelper = DatabaseManager.getHelper(ctx);
		List<CAttendees> attendees = null;
		try {

			QueryBuilder<CEvent, String> eventBuilder = dbHelper.getEventDao()
					.queryBuilder();
			// Same gid-to-event _id subquery as in deleteByGid. Results are sorted by
			// attendeesStatus in ascending order, and the method returns null on failure.
			eventBuilder.selectColumns("_id").where().eq("gid", serverUid);

			Dao<CAttendees, String> dao = dbHelper.getAttendeesDao();
			QueryBuilder<CAttendees, String> queryBuilder = dao.queryBuilder();
			Where<CAttendees, String> where = queryBuilder
					.orderBy("attendeesStatus", true).where();
			where.in("event_id", eventBuilder);
			PreparedQuery<CAttendees> prepare = queryBuilder.prepare();
			attendees = dao.query(prepare);
		} catch (SQLException e) {
			EvtLog.debug(TAG, e);
		}
		return attendees;
	}

	// 分隔符
	private static String delimiter = "%$%";
}
