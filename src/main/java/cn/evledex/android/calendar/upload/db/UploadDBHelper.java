/*
 * Creates the Photo table for CPhoto during a database upgrade and leaves an existing table
 * untouched.
 */
package cn.evledex.android.calendar.upload.db;

import android.database.sqlite.SQLiteDatabase;

import cn.evledex.android.library.util.EvtLog;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class UploadDBHelper {
    
    /**
     * Upgrade database to V5
     */
    public static void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) {
        EvtLog.info("UploadDBHelper", "Upgrading to version 5.");
        try {
            // A SQLException is printed and not rethrown, so the caller's upgrade goes on without
            // the table.
            TableUtils.createTableIfNotExists(connectionSource, CPhoto.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
}
