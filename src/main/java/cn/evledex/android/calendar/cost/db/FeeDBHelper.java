/*
 * Creates or rebuilds the Fee table from CFee's annotations through ORMLite. Both methods print a
 * java.sql.SQLException and return without rethrowing it.
 */
package cn.evledex.android.calendar.cost.db;

import android.database.sqlite.SQLiteDatabase;

import cn.evledex.android.library.util.EvtLog;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class FeeDBHelper {
    private static final String TAG = "FeeDBHelper";

    public static void createTable(SQLiteDatabase db, ConnectionSource connectionSource) {
        EvtLog.info(TAG, "Upgrading to version 8.");
        try {
            TableUtils.createTableIfNotExists(connectionSource, CFee.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void recreateTable(SQLiteDatabase db, ConnectionSource connectionSource) {
        // The Fee table must already exist here: the plain DROP fails otherwise, and that failure
        // is an android.database.SQLException, not the checked exception caught below.
        db.execSQL("DROP TABLE Fee");
        try {
            TableUtils.createTableIfNotExists(connectionSource, CFee.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
