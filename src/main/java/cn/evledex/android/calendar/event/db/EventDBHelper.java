/*
 * Migration steps for the Events table of the SQLite database, each a static method that takes an
 * open SQLiteDatabase, logs a warning and runs its SQL. Most steps only append columns with ALTER
 * TABLE ADD COLUMN. Version 2 also rewrites existing rows, version 3 rebuilds the table and
 * version 5 fills a new column from the Attendees table. The methods keep no state, so the caller
 * decides which steps run and in what order, and the version 3 rebuild depends on that order.
 */
package cn.evledex.android.calendar.event.db;

import android.database.sqlite.SQLiteDatabase;

import cn.evledex.android.library.util.EvtLog;

public class EventDBHelper {
    private static final String TAG = "EventDBHelper";

    /**
     * Add fields for entry synchronization.
     */
    public static void upgradeToVersion2(SQLiteDatabase db) {
        EvtLog.warn(TAG, "Upgrading to version 2.");
        // These run before the new columns are added and overwrite calendar_sid and eventTimezone
        // on every existing row, whatever those rows held.
        db.execSQL("UPDATE Events SET calendar_sid = 1");
        db.execSQL("UPDATE Events SET eventTimezone = 'Asia/Shanghai'");
        // ADD COLUMN with a DEFAULT gives existing rows that value, so old events read as synced 0
        // and calendarType 1.
        db.execSQL("ALTER TABLE Events" +
                " ADD COLUMN synced INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE Events" +
                " ADD COLUMN calendarType INTEGER DEFAULT 1");
    }

    /**
     * Add uniqueness constraint on event gid.
     */
    public static void upgradeToVersion3(SQLiteDatabase db) {
        EvtLog.warn(TAG, "Upgrading to version 3.");
        //添加唯一性约束
        db.execSQL("ALTER TABLE Events RENAME TO Events_temp");
        // The rebuilt table names only the columns up to calendarType. The version 2 columns must
        // therefore already exist, and running this after version 4 or a later step would drop the
        // columns those steps added.
        db.execSQL("CREATE TABLE IF NOT EXISTS Events"
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_sid BIGINT, "
                + "title VARCHAR, description VARCHAR, location VARCHAR, dtstart BIGINT, "
                + "dtend BIGINT, eventTimezone VARCHAR, duration VARCHAR, "
                + "allDay INTEGER, availability INTEGER, hasAlarm INTEGER, rrule VARCHAR,"
                + " rdate VARCHAR, dirty INTEGER, deleted INTEGER, "
                + "type INTEGER, rrule_desc VARCHAR, minutes INTEGER, sid BIGINT, gid VARCHAR, orderDtstart BIGINT, synced INTEGER, calendarType INTEGER,"
                + " UNIQUE(gid) ON CONFLICT REPLACE )");
        // Columns are copied by position into the new column order. Because of ON CONFLICT
        // REPLACE, old rows that share a gid collapse to whichever one is inserted last, while
        // rows with a NULL gid never conflict in SQLite.
        db.execSQL("INSERT INTO Events SELECT _id, calendar_sid, title, description, location, dtstart, dtend, eventTimezone, duration, allDay, availability, hasAlarm, rrule, rdate, dirty, deleted, type, rrule_desc, minutes, sid, gid, orderDtstart, synced, calendarType FROM Events_temp");
        db.execSQL("DROP TABLE Events_temp");
    }


    public static void upgradeToVersion4(SQLiteDatabase db) {
        EvtLog.warn(TAG, "Upgrading to version 4.");
        db.execSQL("ALTER TABLE Events" +
                " ADD COLUMN source INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE Events" +
                " ADD COLUMN geoPoint VARCHAR");
    }

    public static void upgradeToVersion5(SQLiteDatabase db) {
        EvtLog.warn(TAG, "Upgrading to version 5.");
        // The new column starts as NULL. The UPDATE that follows sets it for every event from a
        // correlated subquery on Attendees rows with attendeesStatus 1 and a matching event_id. It
        // leaves NULL where no row matches.
        db.execSQL("ALTER TABLE Events" +
                " ADD COLUMN ownerName VARCHAR");
        //更新ownerName
        db.execSQL("UPDATE Events"
                + " SET ownerName = (SELECT attendeesName"
                + " FROM Attendees"
                + " WHERE attendeesStatus = 1"
                + " AND Events._id"
                + " = Attendees.event_id)");
    }

    public static void upgradeToVersion6(SQLiteDatabase db) {
        EvtLog.warn(TAG, "Upgrading to version 6.");
        db.execSQL("ALTER TABLE Events" +
                " ADD COLUMN eventSign VARCHAR");
        db.execSQL("ALTER TABLE Events" +
                " ADD COLUMN fee DOUBLE");
        db.execSQL("ALTER TABLE Events" +
                " ADD COLUMN feeDesc VARCHAR");
        // Of the version 6 columns only maxPerson has a default, so existing rows get 0 there and
        // NULL in eventSign, fee and feeDesc.
        db.execSQL("ALTER TABLE Events" +
                " ADD COLUMN maxPerson INTEGER DEFAULT 0");
    }

    public static void upgradeToVersion7(SQLiteDatabase db) {
        EvtLog.warn(TAG, "Upgrading to version 7.");
        db.execSQL("ALTER TABLE Events" +
                " ADD COLUMN gatherTime BIGINT");
        db.execSQL("ALTER TABLE Events" +
                " ADD COLUMN gatherAddress VARCHAR");
        db.execSQL("ALTER TABLE Events" +
                " ADD COLUMN gatherGeo VARCHAR");
    }

    public static void upgradeToVersion9(SQLiteDatabase db) {
        EvtLog.warn(TAG, "Upgrading to version 9.");
        db.execSQL("ALTER TABLE Events" +
                " ADD COLUMN checkFlag INTEGER");
        db.execSQL("ALTER TABLE Events" +
                " ADD COLUMN checkInfo VARCHAR");
        db.execSQL("ALTER TABLE Events" +
                " ADD COLUMN eventStatus INTEGER");
    }

    public static void upgradeToVersion10(SQLiteDatabase db) {
        EvtLog.warn(TAG, "Upgrading to version 10.");
        db.execSQL("ALTER TABLE Events" +
                " ADD COLUMN prepay DOUBLE");
    }

    public static void upgradeToVersion11(SQLiteDatabase db) {
        EvtLog.warn(TAG, "Upgrading to version 11.");
        db.execSQL("ALTER TABLE Events" +
                " ADD COLUMN longitude DOUBLE");
        db.execSQL("ALTER TABLE Events" +
                " ADD COLUMN latitude DOUBLE");
        db.execSQL("ALTER TABLE Events" +
                " ADD COLUMN regionCode VARCHAR");
        db.execSQL("ALTER TABLE Events" +
                " ADD COLUMN senderUserNumber VARCHAR");
    }
}
