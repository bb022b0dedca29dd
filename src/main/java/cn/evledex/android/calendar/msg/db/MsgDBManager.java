/*
 * Static data access for the Message table. Each method takes the shared DatabaseHelper from
 * DatabaseManager.getHelper(context), gets the CMessage Dao and runs one ORMLite query, update or
 * delete, with where clauses built on the column names CMessage declares. Reads filter by userId,
 * sendTimestamp and groupid. Writes mark rows read, delete by various keys, or save through
 * createOrUpdate. SQLExceptions are caught and logged where the statement runs, so callers get an
 * empty or default result instead. saveMessage, deleteByUserAndChatKey, deleteById and the four
 * mark methods notify through DatabaseUtils.notifyMessageChanged in finally; the other deletes do
 * not.
 */
package cn.evledex.android.calendar.msg.db;

import android.content.Context;

import cn.evledex.android.calendar.database.DatabaseHelper;
import cn.evledex.android.calendar.database.DatabaseManager;
import cn.evledex.android.calendar.database.DatabaseUtils;
import cn.evledex.android.library.util.EvtLog;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MsgDBManager {
    private static final String TAG = "MsgDBManager";

    /**
     * Deletes every row of the given type for all users. A SQLException is only logged, and unlike
     * deleteById this method sends no change notification.
     */
    public static void deleteAllByType(Context context, int type) {
        EvtLog.debug(TAG, "删除所有消息：" + type);
        DatabaseHelper helper = DatabaseManager.getHelper(context);

        try {
            Dao<CMessage, String> dao = helper.getMessageDao();
            DeleteBuilder<CMessage, String> builder = dao.deleteBuilder();
            builder.where().eq("type", type);
            dao.delete(builder.prepare());
            EvtLog.debug(MsgDBManager.class, "MsgDBManager", String.format("deleteCMessageFromDB:%s", builder.prepareStatementString()));
        } catch (SQLException e) {
            EvtLog.error(TAG, e);
        }

    }

    /**
     * Deletes one user's rows in one chat. and(2) joins the two eq clauses so that both must
     * match, and the notify in finally runs even when the delete throws.
     */
    public static void deleteByUserAndChatKey(Context context, int userId, String chatKey) {
        DatabaseHelper helper = DatabaseManager.getHelper(context);

        try {
            Dao<CMessage, String> dao = helper.getMessageDao();
            DeleteBuilder<CMessage, String> builder = dao.deleteBuilder();
            builder.where().eq("userId", userId).eq("chatKeyId", chatKey).and(2);
            dao.delete(builder.prepare());
            EvtLog.debug(TAG, builder.prepareStatementString());
        } catch (SQLException e) {
            EvtLog.error(TAG, e);
        } finally {
            DatabaseUtils.notifyMessageChanged(context);
        }
    }

    /**
     * Removes every row whose msgId matches, across all users. No change notification is sent.
     */
    public static void deleteByMsgId(Context context, int msgId) {
        DatabaseHelper helper = DatabaseManager.getHelper(context);

        try {
            Dao<CMessage, String> dao = helper.getMessageDao();
            DeleteBuilder<CMessage, String> builder = dao.deleteBuilder();
            builder.where().eq("msgId", msgId);
            dao.delete(builder.prepare());
            EvtLog.debug(TAG, builder.prepareStatementString());
        } catch (SQLException e) {
            EvtLog.error(TAG, e);
        }
    }

    /**
     * Deletes by the _id column, and zero matching rows is not an error. The finally block
     * notifies listeners whether or not the delete succeeded.
     */
    public static void deleteById(Context context, long rowId) {
        DatabaseHelper helper = DatabaseManager.getHelper(context);

        try {
            Dao<CMessage, String> dao = helper.getMessageDao();
            DeleteBuilder<CMessage, String> builder = dao.deleteBuilder();
            builder.where().eq("_id", rowId);
            dao.delete(builder.prepare());
            EvtLog.debug(TAG, builder.prepareStatementString());
        } catch (SQLException e) {
            EvtLog.error(TAG, e);
        } finally {
            DatabaseUtils.notifyMessageChanged(context);
        }
    }

    /**
     * ORMLite's queryForId returns null when no row has that id, so a miss gives the caller null.
     * The fresh CMessage is returned only when getMessageDao or the query throws.
     */
    public static CMessage getMessageById(Context context, String id) {
        CMessage result = new CMessage();
        DatabaseHelper helper = DatabaseManager.getHelper(context);
        try {
            Dao<CMessage, String> dao = helper.getMessageDao();
            result = dao.queryForId(id);
        } catch (SQLException e) {
            EvtLog.error(TAG, e);
        }
        return result;
    }


    /**
     * Returns the first row with both this gid and this type, or null when nothing matches or a
     * SQLException occurs. No order is set, so if there are duplicates SQLite decides which row
     * comes first.
     */
    private static CMessage findByGidAndType(Context context, String gid, int type) {
        CMessage result = null;
        DatabaseHelper helper = DatabaseManager.getHelper(context);

        try {
            Dao<CMessage, String> dao = helper.getMessageDao();
            QueryBuilder<CMessage, String> builder = dao.queryBuilder();
            builder.where().eq("gid", gid).eq("type", type).and(2);
            result = dao.queryForFirst(builder.prepare());
        } catch (SQLException e) {
            EvtLog.error(TAG, e);
        }

        return result;
    }

    /**
     * createOrUpdate inserts or updates by the object's id, then refresh reloads the object from
     * its row so msg holds the stored values. Failures are logged and swallowed, and listeners are
     * notified either way.
     */
    public static void saveMessage(Context context, CMessage msg) {
        DatabaseHelper helper = DatabaseManager.getHelper(context);

        try {
            Dao<CMessage, String> dao = helper.getMessageDao();
            dao.createOrUpdate(msg);
            dao.refresh(msg);
            EvtLog.debug(TAG, String.format("添加消息：%s", msg.toString()));
        } catch (SQLException e) {
            EvtLog.error(TAG, e);
        } finally {
            DatabaseUtils.notifyMessageChanged(context);
        }
    }

    /**
     * Lists one user's messages sent at or after startTime whose groupid is 10 or 30, sorted by
     * groupid ascending and then newest first. For example, rows (30,t5), (10,t3) and (10,t7) come
     * back as (10,t7), (10,t3), (30,t5). The result is never null and is empty on a SQLException.
     */
    public static List<CMessage> queryNotifyMessages(Context context, int userId, long startTime) {
        DatabaseHelper helper = DatabaseManager.getHelper(context);
        List<CMessage> retList = new ArrayList<CMessage>();

        Dao<CMessage, String> dao;
        try {
            dao = helper.getMessageDao();

            QueryBuilder<CMessage, String> builder = dao.queryBuilder();
            List<Integer> typeList = new ArrayList<Integer>();
            typeList.add(30);
            typeList.add(10);
            // and(3) merges the last three clauses, userId, the timestamp bound and the groupid
            // set, into one AND.
            builder.orderBy("groupid", true).orderBy("sendTimestamp", false).where().eq("userId", userId).ge("sendTimestamp", startTime).in("groupid", typeList).and(3);
            retList.addAll(dao.query(builder.prepare()));
            EvtLog.debug(TAG, builder.prepareStatementString());
        } catch (SQLException e) {
            EvtLog.error(TAG, e);
        }

        return retList;
    }

    /**
     * Uses the same user and start-time filter as queryNotifyMessages, but only for groupid 20,
     * newest first. The list is empty on failure.
     */
    public static List<CMessage> queryMessages(Context context, int userId, long startTime) {
        DatabaseHelper helper = DatabaseManager.getHelper(context);
        List<CMessage> result = new ArrayList<CMessage>();

        Dao<CMessage, String> dao;
        try {
            dao = helper.getMessageDao();
            QueryBuilder<CMessage, String> builder = dao.queryBuilder();
            builder.orderBy("sendTimestamp", false).where().eq("userId", userId).ge("sendTimestamp", startTime).eq("groupid", 20).and(3);
            result.addAll(dao.query(builder.prepare()));
            EvtLog.debug(TAG, builder.prepareStatementString());
        } catch (SQLException e) {
            EvtLog.error(TAG, e);
        }

        return result;
    }

    /**
     * This lock is on the class and is shared with addUploadPhotoMessage, so within this process
     * their find-then-save sequences never interleave. Only width and height change, and if no
     * type 100 row exists for the gid the miss is logged and nothing is written.
     */
    public static synchronized void updateUploadPhotoMessage(Context context, String gid, int width, int height) {
        CMessage message = MsgDBManager.findByGidAndType(context, gid, 100);
        if (message == null) {
            EvtLog.error(MsgDBManager.class, TAG, "updateUploadMessage faild:msg null");
        } else {
            // 更新数据库
            UploadPhotoMessage uploadMessage = new UploadPhotoMessage(message);
            // The photo is taken out, resized and handed back through setPhoto before saveMessage
            // persists the message.
            UploadPhotoMessage.UploadPhoto uploadPhoto = uploadMessage.getPhoto();
            uploadPhoto.width = width;
            uploadPhoto.height = height;
            uploadMessage.setPhoto(uploadPhoto);

            MsgDBManager.saveMessage(context, uploadMessage);
            EvtLog.error(MsgDBManager.class, TAG, "updateUploadMessage success");
        }
    }

    /**
     * Creates or replaces the type 100 upload row for gid. An existing row only seeds the wrapper;
     * every value set below, including a new timestamp, groupid 10 and read flag 1, overwrites it.
     * Note the parameter order: width, uploadType, height.
     */
    public static synchronized void addUploadPhotoMessage(Context context, int userId, String accountName, long rId, String gid, String path, int width, int uploadType, int height) {
        UploadPhotoMessage msg;
        // The lookup and the later save both run under the class lock that this method holds.
        CMessage message = MsgDBManager.findByGidAndType(context, gid, 100);
        if (message == null) {
            msg = new UploadPhotoMessage();
        } else {
            msg = new UploadPhotoMessage(message);
        }

        UploadPhotoMessage.UploadPhoto uploadPhoto = new UploadPhotoMessage.UploadPhoto();
        uploadPhoto.path = path;
        uploadPhoto.uploadType = uploadType;
        uploadPhoto.width = width;
        uploadPhoto.height = height;

        msg.setAccountName(accountName);
        msg.setGid(gid);
        msg.setSendTimestamp(System.currentTimeMillis());
        msg.setType(100);
        msg.setGroupId(10);
        msg.setRead(1);
        // rId is passed as the row id, replacing any id carried over from a found row.
        msg.setRowId(rId);
        msg.setUserId(userId);
        msg.setPhoto(uploadPhoto);

        MsgDBManager.saveMessage(context, msg);
        EvtLog.debug(MsgDBManager.class, TAG, "addUploadMessageWithSingle");
    }

    /**
     * Raw SQL that binds the type as the string "1", so only type 1 rows with this gid are marked
     * read. Listeners are notified even on failure.
     */
    public static void markReadByGid(Context context, String gid) {
        DatabaseHelper helper = DatabaseManager.getHelper(context);

        try {
            Dao<CMessage, String> dao = helper.getMessageDao();
            dao.updateRaw("UPDATE Message SET isRead = 1 WHERE gid = ? AND type = ?", gid, String.valueOf(1));
        } catch (SQLException e) {
            EvtLog.error(TAG, e);
        } finally {
            DatabaseUtils.notifyMessageChanged(context);
        }
    }

    /**
     * Marks every groupid 20 row read for all users, since no userId filter is applied.
     */
    public static void markGroupMessagesRead(Context context) {
        DatabaseHelper helper = DatabaseManager.getHelper(context);

        try {
            Dao<CMessage, String> dao = helper.getMessageDao();
            UpdateBuilder<CMessage, String> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue("isRead", 1).where().eq("groupid", 20);
            dao.update(updateBuilder.prepare());
            EvtLog.debug(TAG, updateBuilder.prepareStatementString());
        } catch (SQLException e) {
            EvtLog.error(TAG, e);
        } finally {
            DatabaseUtils.notifyMessageChanged(context);
        }
    }

    /**
     * Marks read only the rows that match both gid and type; and(2) joins the two clauses.
     */
    public static void markReadByGidAndType(Context context, String gid, int type) {
        DatabaseHelper helper = DatabaseManager.getHelper(context);

        try {
            Dao<CMessage, String> dao = helper.getMessageDao();
            UpdateBuilder<CMessage, String> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue("isRead", 1).where().eq("gid", gid).eq("type", type).and(2);
            dao.update(updateBuilder.prepare());
            EvtLog.debug(TAG, updateBuilder.prepareStatementString());
        } catch (SQLException e) {
            EvtLog.error(TAG, e);
        } finally {
            DatabaseUtils.notifyMessageChanged(context);
        }
    }

    /**
     * Marks every message in the chat read, whatever its user or type.
     */
    public static void markChatRead(Context context, String chatKeyId) {
        DatabaseHelper helper = DatabaseManager.getHelper(context);

        try {
            Dao<CMessage, String> dao = helper.getMessageDao();
            UpdateBuilder<CMessage, String> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue("isRead", 1).where().eq("chatKeyId", chatKeyId);
            dao.update(updateBuilder.prepare());
            EvtLog.debug(TAG, updateBuilder.prepareStatementString());
        } catch (SQLException e) {
            EvtLog.error(TAG, e);
        } finally {
            DatabaseUtils.notifyMessageChanged(context);
        }

    }

    /**
     * Deletes the rows that match gid, type and secondId together. Nothing is logged on success,
     * and no change notification follows.
     */
    public static void deleteByGidTypeAndSecondId(Context context, String gid, int type, int secondId) {
        EvtLog.debug(TAG, "删除消息：deleteCMessageFromDb " + type);
        DatabaseHelper helper = DatabaseManager.getHelper(context);

        try {
            Dao<CMessage, String> dao = helper.getMessageDao();
            DeleteBuilder<CMessage, String> builder = dao.deleteBuilder();
            builder.where().eq("gid", gid).eq("type", type).eq("secondId", secondId).and(3);
            dao.delete(builder.prepare());
        } catch (SQLException e) {
            EvtLog.error(TAG, e);
        }
    }

    /**
     * Deletes every row with both this gid and this type, whatever its secondId. No change
     * notification follows.
     */
    public static void deleteByGidAndType(Context context, String gid, int type) {
        EvtLog.debug(TAG, "删除消息：" + type);
        DatabaseHelper helper = DatabaseManager.getHelper(context);

        try {
            Dao<CMessage, String> dao = helper.getMessageDao();
            DeleteBuilder<CMessage, String> builder = dao.deleteBuilder();
            builder.where().eq("gid", gid).eq("type", type).and(2);
            dao.delete(builder.prepare());
            EvtLog.debug(MsgDBManager.class, TAG, String.format("deleteCMessageFromDb:%s", builder.prepareStatementString()));
        } catch (SQLException e) {
            EvtLog.error(TAG, e);
        }
    }

    /**
     * Counts unread groupid 20 rows across all users and returns true for one or more. A failed
     * count leaves cnt at 0, so an error reads as no unread messages.
     */
    public static boolean hasUnreadGroupMessages(Context context) {
        DatabaseHelper helper = DatabaseManager.getHelper(context);
        long cnt = 0L;

        try {
            Dao<CMessage, String> dao = helper.getMessageDao();
            QueryBuilder<CMessage, String> builder = dao.queryBuilder();
            builder.setCountOf(true).where().eq("groupid", 20).eq("isRead", 0).and(2);
            cnt = dao.countOf(builder.prepare());
            EvtLog.error(TAG, String.format("%s:%s", builder.prepareStatementString(), cnt));
        } catch (SQLException e) {
            EvtLog.error(TAG, e);
        }

        return cnt > 0 ? true : false;
    }

    /**
     * Counts one user's unread rows sent at or after ts, over every groupid. It returns 0 on a
     * SQLException, so a failure and an empty result look the same.
     */
    public static long countUnreadMessages(Context context, int userId, long ts) {
        DatabaseHelper helper = DatabaseManager.getHelper(context);
        long rval = 0L;

        try {
            Dao<CMessage, String> dao = helper.getMessageDao();
            QueryBuilder<CMessage, String> builder = dao.queryBuilder();
            builder.where().eq("isRead", 0).eq("userId", userId).ge("sendTimestamp", ts).and(3);
            // setCountOf(true) turns the prepared statement into a SELECT COUNT(*), which is what
            // countOf expects.
            builder.setCountOf(true);
            rval = dao.countOf(builder.prepare());
        } catch (SQLException e) {
            EvtLog.error(TAG, e);
        }

        return rval;
    }
}
