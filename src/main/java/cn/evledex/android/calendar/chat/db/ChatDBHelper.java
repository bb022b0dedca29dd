/*
 * Creates and empties the chat message table. Both methods take the table name from ImChat, so
 * they act on the same table.
 */
package cn.evledex.android.calendar.chat.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ClassName ChatDBHelper<br>
 * Function: 用户聊天消息的相关管理
 */
public class ChatDBHelper {

	public static void createTables(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
			TableUtils.createTableIfNotExists(connectionSource, ImChat.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	
	public static void clearTables(SQLiteDatabase db, ConnectionSource connectionSource){
		// The simple class name equals the table name declared on ImChat.
		db.execSQL("delete from " + ImChat.class.getSimpleName());
	}
	
}
