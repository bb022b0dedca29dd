/*
 * Reads and writes Events rows through the ORMLite DAOs of the DatabaseHelper obtained for a
 * Context. Every method catches SQLException and only logs it, so callers learn of a failure only
 * through the return value: single-event lookups then return an empty CEvent, and account queries
 * return null. Each write method calls DatabaseUtils.notifyEventChanged in a finally block, so the
 * change notice goes out whether or not the write succeeded. saveEvent also touches alerts and
 * participants before it writes the event itself.
 */
package cn.evledex.android.calendar.event.db;

import android.content.Context;

import cn.evledex.android.calendar.alerts.db.AlterDBManager;
import cn.evledex.android.calendar.database.DatabaseHelper;
import cn.evledex.android.calendar.database.DatabaseManager;
import cn.evledex.android.calendar.database.DatabaseUtils;
import cn.evledex.android.calendar.database.model.CCalendar;
import cn.evledex.android.calendar.participate.db.ParticipateDBManager;
import cn.evledex.android.library.util.EvtLog;

import com.j256.ormlite.dao.CloseableWrappedIterable;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class EventDBManager {

    private static final String TAG = "EventDBManager";

    public static CEvent getEventById(Context context, long id) {
        DatabaseHelper helper = DatabaseManager.getHelper(context);
        CEvent event = new CEvent();
        try {
            Dao<CEvent, String> eventDao = helper.getEventDao();
            // The DAO's ID type is String, so the numeric row id is converted. queryForId returns
            // null when no row has that id.
            event = eventDao.queryForId(Long.toString(id));
        } catch (SQLException e) {
            EvtLog.warn(TAG, e);
        }
        return event;
    }

    public static CEvent getEventByGid(Context context, String gid) {
        DatabaseHelper helper = DatabaseManager.getHelper(context);
        CEvent event = new CEvent();
        try {
            Dao<CEvent, String> eventDao = helper.getEventDao();
            // queryForFirst yields null when no event has this gid.
            event = eventDao.queryForFirst(eventDao.queryBuilder()
                    .where()
                    .eq("gid", gid)
                    .prepare());
        } catch (SQLException e) {
            EvtLog.warn(TAG, e);
        }
        return event;
    }

    public static void updateEvent(Context context, CEvent event) {
        EvtLog.debug(TAG, "updateCEventToDatabase helper");
        DatabaseHelper helper = DatabaseManager.getHelper(context);
        try {
            Dao<CEvent, String> eventDao = helper.getEventDao();
            eventDao.update(event);
            // refresh reloads the stored row into the same object, so the caller's instance
            // reflects what the database now holds.
            eventDao.refresh(event);
        } catch (SQLException e) {
            EvtLog.warn(TAG, e);
        } finally {
            DatabaseUtils.notifyEventChanged(context);
        }

    }

    public static void saveEvent(Context context, CEvent event, Runnable r) {
        EvtLog.debug(TAG, "saveCEventToDatabase helper");
        DatabaseHelper helper = DatabaseManager.getHelper(context);
        try {
            // Alerts are saved and participant rows for this gid are removed before the event row
            // is written. Nothing here undoes them if the event write then fails.
            AlterDBManager.saveAlerts(context, event, 0);
            ParticipateDBManager.deleteByGid(context, event.getGid());
            Dao<CEvent, String> eventDao = helper.getEventDao();
            // createOrUpdate inserts the event or updates the row with its id. refresh then
            // reloads the stored row into the object.
            eventDao.createOrUpdate(event);
            eventDao.refresh(event);
            // The callback runs only after the write and refresh succeed; a SQLException skips it.
            if (r != null) {
                r.run();
            }
        } catch (SQLException e) {
            EvtLog.warn(TAG, e);
        } finally {
            DatabaseUtils.notifyEventChanged(context);
        }
    }

    public static CEvent getEventBySign(Context context, String eventSign) {
        DatabaseHelper helper = DatabaseManager.getHelper(context);
        CEvent event = new CEvent();
        try {
            Dao<CEvent, String> eventDao = helper.getEventDao();
            // Returns the first event whose eventSign matches, or null if none does.
            event = eventDao.queryForFirst(eventDao.queryBuilder()
                    .where()
                    .eq("eventSign", eventSign)
                    .prepare());
        } catch (SQLException e) {
            EvtLog.warn(TAG, e);
        }
        return event;
    }

    public static void deleteEvent(Context context, CEvent event) {
        DatabaseHelper helper = DatabaseManager.getHelper(context);
        try {
            Dao<CEvent, String> eventDao = helper.getEventDao();
            DeleteBuilder<CEvent, String> deleteBuilder = eventDao.deleteBuilder();
            // Deletes by the _id column, using the object's row id rather than its gid.
            deleteBuilder.where()
                    .eq("_id", event.getRowId());
            eventDao.delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            EvtLog.warn(TAG, e);
        } finally {
            DatabaseUtils.notifyEventChanged(context);
        }
    }

    public static CloseableWrappedIterable<CEvent> getActiveEventsByAccount(Context context, String accountName) {
        DatabaseHelper helper = DatabaseManager.getHelper(context);
        // Stays null if the query throws, so callers must check for null. A returned iterable
        // holds a cursor and must be closed.
        CloseableWrappedIterable<CEvent> events = null;
        try {
            Dao<CEvent, String> eventDao = helper.getEventDao();
            Dao<CCalendar, String> calendarDao = helper.getCalendarDao();
            QueryBuilder<CCalendar, String> calendarQb = calendarDao.queryBuilder();
            // This subquery selects the ids of the calendars owned by the account, and events are
            // matched against it through calendar_sid.
            calendarQb.selectColumns("_id")
                    .where().eq("account_name", accountName);
            // combine the calendar filter and the "not deleted" filter with AND
            events = eventDao.getWrappedIterable(eventDao.queryBuilder().orderBy("dtstart", false)
                    .where().in("calendar_sid", calendarQb)
                    .eq("deleted", 0)
                    .and(2)
                    .prepare());
        } catch (SQLException e) {
            EvtLog.warn(TAG, e);
        }
        return events;
    }

    public static CloseableWrappedIterable<CEvent> getEventsByAccount(Context context, String accountName) {
        DatabaseHelper helper = DatabaseManager.getHelper(context);
        CloseableWrappedIterable<CEvent> events = null;
        try {
            Dao<CEvent, String> eventDao = helper.getEventDao();
            Dao<CCalendar, String> calendarDao = helper.getCalendarDao();
            QueryBuilder<CCalendar, String> calendarQb = calendarDao.queryBuilder();
            calendarQb.selectColumns("_id")
                    .where().eq("account_name", accountName);
            // Uses the same account filter as getActiveEventsByAccount but has no deleted check
            // and no ordering. Rows with a nonzero deleted flag are included, and their order is
            // unspecified.
            events = eventDao.getWrappedIterable(eventDao.queryBuilder()
                    .where().in("calendar_sid", calendarQb)
                    .prepare());

        } catch (SQLException e) {
            EvtLog.warn(TAG, e);
        }
        return events;
    }

    public static void deleteEventByGid(Context context, String gid) {
        DatabaseHelper helper = DatabaseManager.getHelper(context);
        try {
            Dao<CEvent, String> eventDao = helper.getEventDao();
            DeleteBuilder<CEvent, String> deleteBuilder = eventDao.deleteBuilder();
            deleteBuilder.where()
                    .eq("gid", gid);
            // Removes every row with this gid. A gid that matches nothing deletes nothing but
            // still sends the change notice.
            eventDao.delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            EvtLog.warn(TAG, e);
        } finally {
            DatabaseUtils.notifyEventChanged(context);
        }
    }
}
