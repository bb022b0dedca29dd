/*
 * Static reads and writes of CFee rows through the shared DatabaseHelper's fee DAO. Rows are found
 * either by event gid and user together or by gid alone. On a SQL error, each method prints the
 * stack trace; the queries then return null, and a failed save is not reported to the caller.
 */
package cn.evledex.android.calendar.cost.db;

import android.content.Context;

import cn.evledex.android.calendar.database.DatabaseHelper;
import cn.evledex.android.calendar.database.DatabaseManager;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class FeeDBManager {
    public static CFee queryFee(Context context, String gid, long userId) {
        CFee fee = null;
        DatabaseHelper helper = DatabaseManager.getHelper(context);
        try {
            Dao dao = helper.getFeeDao();
            // and(2) joins the two preceding eq clauses with AND. The result is the first match,
            // or null if no row matches or the query fails.
            fee = (CFee) dao.queryForFirst(dao.queryBuilder().where().eq("event_gid", gid).eq("userId", Long.valueOf(userId)).and(2).prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return fee;
    }

    public static List<CFee> queryFeesByGid(Context context, String gid) {
        List list = null;
        DatabaseHelper helper = DatabaseManager.getHelper(context);
        try {
            list = helper.getFeeDao().queryForEq("event_gid", gid);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    public static void saveFee(Context context, CFee fee) {
        DatabaseHelper helper = DatabaseManager.getHelper(context);
        // Reuse the row of an existing fee for the same event and user
        CFee existing = queryFee(context, fee.getGid(), fee.getUserId());
        if (existing != null) {
            // Copying the stored row id makes createOrUpdate update that row: if the existing fee
            // has row id 5, the new fee takes 5 and overwrites it. Without a match it is inserted.
            fee.setRowId(existing.getRowId());
        }
        try {
            Dao dao = helper.getFeeDao();
            dao.createOrUpdate(fee);
            // Reloads the object's fields from the database after the write.
            dao.refresh(fee);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
