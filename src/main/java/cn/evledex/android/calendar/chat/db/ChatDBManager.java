/*
 * Reads and writes chat messages in the ImChat table through the ORMLite DAO from
 * DatabaseManager's helper, which each call looks up again from the given Context. Raw selects
 * become ImChat objects through one shared row mapper that matches columns by name. Writes use raw
 * update or delete statements, or createOrUpdate followed by refresh. Every method catches SQL
 * errors and logs or prints them, so callers get a default (0, null or an empty list) instead of
 * an exception.
 */
package cn.evledex.android.calendar.chat.db;

import android.content.Context;

import cn.evledex.android.calendar.database.DatabaseHelper;
import cn.evledex.android.calendar.database.DatabaseManager;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * ClassName ChatDBManager<br>
 * Function: 用户聊天消息的数据库操作
 */
public class ChatDBManager {
	/**
	 * Stateless mapper shared by all raw selects. Columns are matched by name, so their order and
	 * any extra columns do not matter, and a field whose column is absent keeps its default.
	 */
	private static RawRowMapper<ImChat> rowMapper = new RawRowMapper<ImChat>() {
		private ImChat toChat(String[] columnNames, String[] resultColumns) {
			ImChat im = new ImChat();
			for (int i = 0; i < columnNames.length; i++) {
				// Raw results arrive as strings, so numeric columns are parsed here.
				if ("_id".equals(columnNames[i])) {
					im.setRowId(Long.parseLong(resultColumns[i]));
				} else if ("account".equals(columnNames[i])) {
					im.setAccount(resultColumns[i]);
				} else if ("group".equals(columnNames[i])) {
					im.setGroup(resultColumns[i]);
				} else if ("participant".equals(columnNames[i])) {
					im.setParticipant(resultColumns[i]);
				} else if ("msgbody".equals(columnNames[i])) {
					im.setMsgBody(resultColumns[i]);
				} else if ("msgid".equals(columnNames[i])) {
					im.setMsgId(resultColumns[i]);
				} else if ("msgdir".equals(columnNames[i])) {
					im.setMsgDir(Integer.parseInt(resultColumns[i]));
				} else if ("msgtime".equals(columnNames[i])) {
					im.setMsgTime(Long.parseLong(resultColumns[i]));
				} else if ("isacked".equals(columnNames[i])) {
					im.setIsAcked(Integer.parseInt(resultColumns[i]));
				} else if ("status".equals(columnNames[i])) {
					im.setStatus(Integer.parseInt(resultColumns[i]));
				}
			}
			return im;
		}

		@Override
		public ImChat mapRow(String[] columnNames, String[] resultColumns) {
			return toChat(columnNames, resultColumns);
		}
	};

	/**
	 * 获取最后插入数据表的主键Id
	 */
	public static long getLastInsertRowId(Context mContext) {
		// Stays 0 when the table is empty or the query fails.
		long id = 0L;
		DatabaseHelper mDatabase = DatabaseManager.getHelper(mContext);
		try {
			// last_insert_rowid() reports the connection's last inserted rowid. Selecting it from
			// imChat yields one identical row per table row, or no rows when the table is empty,
			// in which case getFirstResult returns null.
			GenericRawResults<String[]> rawResults = mDatabase.getChatDao().queryRaw("select last_insert_rowid() from imChat");
			String[] lastRowInfo = rawResults.getFirstResult();
			if(lastRowInfo != null && lastRowInfo.length > 0){ 
				id = Long.parseLong(lastRowInfo[0]);
			}
			rawResults.close();
		} catch (SQLException e) {
			EvtLog.error("ChatDBManager", e);
		}
		return id;
	}
	
	
	/**
	 * description: 获取聊天消息列表
	 */
	public static ArrayList<ImChat> getChats(Context mContext, String account, String group, int offset, int limit) {
		// Stays null if the query throws, so callers must handle null as well as an empty list.
		ArrayList<ImChat> chats = null;
		DatabaseHelper mDatabase = DatabaseManager.getHelper(mContext);
		try {
			GenericRawResults<ImChat> rawResults = null;
			Dao<ImChat, String> imChatDao = mDatabase.getChatDao();
			// A positive offset acts as a msgid bound, not a row count. Only rows whose msgid
			// compares below it, or whose msgid is empty, are kept, newest first, and at most
			// limit of them.
			if(offset > 0){
				rawResults = imChatDao.queryRaw("select * from imChat where imChat.[account] = ? and imChat.[group] = ? " +
						"and ( imChat.[msgid] < ? or imChat.[msgid] = ? ) order by imChat.[msgtime] desc limit ?", 
						rowMapper, account, group, String.valueOf(offset), "", String.valueOf(limit));
			} else {
				rawResults = imChatDao.queryRaw("select * from imChat where imChat.[account] = ? and imChat.[group] = ? " +
						"order by imChat.[msgtime] desc limit ?", rowMapper, account, group, String.valueOf(limit));
			}
			if (null != rawResults) {
				chats = new ArrayList<ImChat>();
				Iterator<ImChat> iterator = rawResults.iterator();
				while (iterator.hasNext()) {
					chats.add(iterator.next());
				}
			}
			rawResults.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return chats;
	}
	
	
	/**
	 * description: 分页获取聊天消息，最新的在前；offset为已读取的条数
	 */
	public static ArrayList<ImChat> queryChats(Context mContext, String account, String group, int offset, int limit) {
		// Created first so that an error yields an empty list, never null.
		ArrayList<ImChat> chats = new ArrayList<ImChat>();
		try {
			// Here offset counts rows already read: offset 20 with limit 10 returns the 21st to
			// 30th newest messages. The brackets quote group, which is an SQL keyword.
			GenericRawResults<ImChat> rawResults = DatabaseManager.getHelper(mContext).getChatDao().queryRaw(
					"select * from imChat where imChat.[account] = ? and imChat.[group] = ? "
							+ "order by imChat.[msgtime] desc limit ? offset ?",
					rowMapper, account, group, String.valueOf(limit), String.valueOf(offset));
			for (ImChat chat : rawResults) {
				chats.add(chat);
			}
			rawResults.close();
		} catch (SQLException e) {
			EvtLog.error("ChatDBManager", e);
		}
		return chats;
	}

	/**
	 * description: 更新消息状态
	 */
	public static void updateStatus(Context mContext, long rowId, int status){
		DatabaseHelper mDatabase = DatabaseManager.getHelper(mContext);
		try {
			// SQLite table names ignore case, so imchat is the ImChat table. A rowId that matches
			// no row changes nothing.
			mDatabase.getChatDao().updateRaw("update imchat set status = ? where _id = ?", 
					String.valueOf(status), String.valueOf(rowId));
		} catch (SQLException e) {
			EvtLog.error("ChatDBManager", e);
		}
	}
	
	
	/**
	 * description: 更新消息对应的msgId，msgTime以及状态
	 */
	public static void updateMessage(Context mContext, long rowId, int msgId, long msgTime, int status){
		DatabaseHelper mDatabase = DatabaseManager.getHelper(mContext);
		try {
			mDatabase.getChatDao().updateRaw("update imchat set msgid = ?, msgtime = ?, status = ? where _id = ?", 
					String.valueOf(msgId), String.valueOf(msgTime), String.valueOf(status), String.valueOf(rowId));
		} catch (SQLException e) {
			EvtLog.error("ChatDBManager", e);
		}
	}
	
	
	/**
	 * description: 删除聊天消息表中无用的数据
	 */
	public static void deleteStaleChats(Context mContext, String account, long msgTime){
		DatabaseHelper mDatabase = DatabaseManager.getHelper(mContext);
		try {
			// The subquery collects every group, across all accounts, that has a message newer
			// than msgTime. This account's rows in any other group are deleted. For example, if
			// group A's newest msgtime is 100 and msgTime is 150, all of A's rows for the account
			// are deleted.
			mDatabase.getChatDao().executeRaw("delete from imchat where imchat.[group] " +
					"not in(Select IMCHAT.[group] From MAIN.[ImChat] where msgtime > ? group by IMCHAT.[group]) " +
					"and imchat.[account] = ?", String.valueOf(msgTime), account);
		} catch (SQLException e) {
			EvtLog.error("ChatDBManager", e);
		}
	}
	
	
	/**
	 * description: 保存聊天消息
	 */
	public static void saveChat(Context mContext, String account, long rowId, ImChat msg){
		DatabaseHelper mDatabase = DatabaseManager.getHelper(mContext);
		try {
			Dao<ImChat, String> imChatDao = mDatabase.getChatDao();
			msg.setAccount(account);
			msg.setRowId(rowId);
			// createOrUpdate inserts or updates depending on whether a row with the object's id
			// exists. refresh then reloads the object from the stored row.
			imChatDao.createOrUpdate(msg);
			imChatDao.refresh(msg);
		} catch (SQLException e) {
			EvtLog.error("ChatDBManager", e);
		}
	}
	
	
	/**
	 * description: 本地清除和某人的会话
	 */
	public static void deleteChats(Context mContext, String account, String group){
		DatabaseHelper mDatabase = DatabaseManager.getHelper(mContext);
		try {
			Dao<ImChat, String> imChatDao = mDatabase.getChatDao();
			DeleteBuilder<ImChat, String> db = imChatDao.deleteBuilder();
			// and(2) joins the two preceding eq clauses with AND.
			db.where().eq("account", account).eq("group", group).and(2);
			imChatDao.delete(db.prepare());
		} catch (SQLException e) {
			EvtLog.error("ChatDBManager", e);
		}
	}
	
	
	/**
	 * description: 保存所有聊天消息
	 */
	public static void saveChats(Context mContext, final List<ImChat> list, final int i){
		DatabaseHelper mDatabase = DatabaseManager.getHelper(mContext);
		try {
			final Dao<ImChat, String> dao = mDatabase.getChatDao();
			// callBatchTasks runs the whole loop as one batch. It declares Exception, hence the
			// broad catch.
			dao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (ImChat item : list) {
						// Each item's account becomes the decimal string of i, e.g. 42 becomes
						// "42".
						item.setAccount(String.valueOf(i));
						dao.createOrUpdate(item);
						dao.refresh(item);
					}
					return null;
				}
			});
		} catch (Exception e) {
			EvtLog.error("ChatDBManager", e);
		}
	}
	
	
	/**
	 * description: 获取聊天消息表中的最大MsgId
	 */
	public static long getMaxMsgId(Context mContext){
		DatabaseHelper mDatabase = DatabaseManager.getHelper(mContext);
		long maxMsgId = 0L;
		try {
			// max() over an empty table yields one NULL value, which the check below turns into 0.
			GenericRawResults<String[]> rawResults = mDatabase.getChatDao().queryRaw("select max(msgid) from imChat");
			String[] row = rawResults.getFirstResult();
			if(row == null || row.length <= 0 || StringUtil.isEmpty(row[0])){
				maxMsgId = 0L;
			}else{
				maxMsgId = Long.parseLong(row[0]);
			}
			rawResults.close();
		} catch (SQLException e) {
			EvtLog.error("ChatDBManager", e);
		}
		return maxMsgId;
	}

}
