/*
 * Background job that sets isRead = 1 on the Message row whose _id is messageRowId, using a raw
 * update on the message DAO, and then notifies message observers. The caller supplies the thread
 * or executor.
 */
package cn.evledex.android.calendar.tasks;

import android.content.Context;

import cn.evledex.android.calendar.database.DatabaseManager;
import cn.evledex.android.calendar.database.DatabaseUtils;
import cn.evledex.android.library.util.EvtLog;

import java.sql.SQLException;

/**
 * 把一条消息记为已读，并通知消息列表刷新。
 */
public class MarkMessageToReadedRunnable extends CalendarRunnable {

	private final Context context;
	private final long messageRowId;

	public MarkMessageToReadedRunnable(Context context, long messageRowId) {
		this.context = context.getApplicationContext();
		this.messageRowId = messageRowId;
	}

	@Override
	public void runImpl() {
		try {
			// The id is bound as a string parameter. A missing row updates nothing and raises no
			// error.
			DatabaseManager.getHelper(context).getMessageDao()
					.updateRaw("UPDATE Message SET isRead = 1 WHERE _id = ?", String.valueOf(messageRowId));
		} catch (SQLException e) {
			EvtLog.error("MarkMessageToReadedRunnable", e);
		} finally {
			// Runs in finally, so listeners refresh even when the update throws.
			DatabaseUtils.notifyMessageChanged(context);
		}
	}
}
