/*
 * Schema steps for the Message table, each adding a column that CMessage maps. SQLite rejects
 * adding a column that already exists and execSQL throws on that error, so each step can run only
 * once per database.
 */
package cn.evledex.android.calendar.msg.db;

import android.database.sqlite.SQLiteDatabase;

public class MsgDBHelper {

    public static void addMsgIdColumn(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(String.format("ALTER TABLE Message ADD COLUMN %s INTEGER", "msgId"));
    }

    public static void addGroupAndChatKeyColumns(SQLiteDatabase sqLiteDatabase) {
        // Both new columns are added before any rows are removed.
        sqLiteDatabase.execSQL(String.format("ALTER TABLE Message ADD COLUMN %s INTEGER", "groupid"));
        sqLiteDatabase.execSQL(String.format("ALTER TABLE Message ADD COLUMN %s VARCHAR", "chatKeyId"));
        // Removes every row of type 3 once the new columns exist.
        sqLiteDatabase.execSQL(String.format("delete from Message where type=%s", 3));
    }

    public static void addUserIdColumn(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(String.format("ALTER TABLE Message ADD COLUMN %s INTEGER", "userId"));
        // Deletes every row, so after this step no stored message is left without a userId value.
        sqLiteDatabase.execSQL("delete from Message");
    }
}
