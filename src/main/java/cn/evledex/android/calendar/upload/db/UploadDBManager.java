/*
 * Reads and writes CPhoto rows through the photo DAO of DatabaseManager's helper, which is fetched
 * from the given Context on every call. Save and delete errors go to EvtLog, query and reset
 * errors are printed, and none are rethrown.
 */
package cn.evledex.android.calendar.upload.db;

import android.content.Context;

import cn.evledex.android.calendar.database.DatabaseHelper;
import cn.evledex.android.calendar.database.DatabaseManager;
import cn.evledex.android.calendar.database.DatabaseUtils;
import cn.evledex.android.library.util.EvtLog;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class UploadDBManager {
    /**
     * 根据eventGid查询CPhoto
     */
    public static List<CPhoto> queryByEventGid(Context context, String gid ) {
        DatabaseHelper databaseHelper = DatabaseManager.getHelper(context);
        List<CPhoto> photoInfos = null;
        try {
            Dao<CPhoto, String> dao = databaseHelper.getPhotoDao();
            // Returns null rather than an empty list when the query throws, so callers must check
            // for null.
            photoInfos = dao.queryForEq("event_gid", gid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return photoInfos;
    }

    /**
     * 将状态为0或1的照片记录重置为-1
     */
    public static void resetPendingStatus(Context context) {
        DatabaseHelper databaseHelper = DatabaseManager.getHelper(context);
        try {
            Dao<CPhoto, String> dao = databaseHelper.getPhotoDao();
            // One statement rewrites every row whose status is 0 or 1 to -1, with the values bound
            // to the placeholders as strings.
            dao.updateRaw("UPDATE Photo SET status = ? WHERE status = ? OR status = ?", String.valueOf(-1), String.valueOf(0), String.valueOf(1));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存到数据库（先删除相同md5的记录）
     */
    public static void savePhoto(Context context, CPhoto photoInfo) {
        EvtLog.debug("UploadDBManager", "savePhotoToDb helper");
        // Deleting by md5 first means the saved photo replaces any earlier row with the same md5.
        deleteByMd5(context, photoInfo);
        DatabaseHelper databaseHelper = DatabaseManager.getHelper(context);
        try {
            Dao<CPhoto, String> dao = databaseHelper.getPhotoDao();
            // createOrUpdate inserts or updates by id, and the refresh after it reloads the
            // object's fields from the stored row.
            dao.createOrUpdate(photoInfo);
            // update fields
            dao.refresh(photoInfo);
        } catch (SQLException e) {
            EvtLog.error("UploadDBManager", e);
        } finally {
            // This runs in finally, so listeners are notified even when saving failed.
            DatabaseUtils.notifyPhotoChanged(context);
        }
    }

    public static void deleteByMd5(Context context, CPhoto photoInfo) {
        DatabaseHelper databaseHelper = DatabaseManager.getHelper(context);
        try {
            Dao<CPhoto, String> dao = databaseHelper.getPhotoDao();
            DeleteBuilder<CPhoto, String> deleteBuilder = dao.deleteBuilder();
            // Matches on md5 alone, so rows of other events with the same md5 are removed too.
            deleteBuilder.where().eq("md5", photoInfo.getMd5());
            dao.delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            EvtLog.error("UploadDBManager", e);
        }

    }
}
