package cn.evledex.android.calendar.im.db;

import android.content.Context;

import cn.evledex.android.calendar.chat.db.ChatDBManager;
import cn.evledex.android.calendar.chat.db.ImChat;
import cn.evledex.android.calendar.chat.net.type.ImDiscussType;
import cn.evledex.android.calendar.im.model.ImDiscussMessage;
import cn.evledex.android.calendar.im.model.ImMessage;
import cn.evledex.android.calendar.im.model.ImMesssgeFactory;

import com.easemob.chat.EMMessage;

import java.util.ArrayList;

/**
 * IM消息的数据库控制器，用来管理IM消息的存储和查询
 * Title: ImDbMsgController
 * <p/>
 * Description: ImDbMsgController
 */
public class ImDbMsgController {
	
	/**
	 * 保存讨论组消息
	 * @param ctx      上下文
	 * @param currUid  当前用户的userid
	 * @param msg      要存储的IM消息
	 * @return      消息存入数据库后的recordId
	 */
	public static long addDiscussMsgToDB(Context ctx, int currUid, ImMessage msg) {
		// Wraps the single message in a one-item list so it goes through the same batch save as
		// the list overload.
		ArrayList<ImMessage> list = new ArrayList<ImMessage>();
		list.add(msg);
		addDiscussMsgToDB(ctx, currUid, list);
		// The returned id comes from a separate query made after saveChats returns, not from the
		// save call itself.
		return ChatDBManager.getLastInsertRowId(ctx);
	}
	
	/**
	 * 通过消息实体定义保存讨论组消息
	 * @param context  上下文
	 * @param uid      当前用户的userid
	 * @param selfName 当前用户
	 * @param gid      讨论组的groupId
	 * @param msgList  消息实体定义
	 */
	public static void addDiscussMsgToDB(Context context, int uid, String selfName, String gid, ArrayList<ImDiscussType> msgList) {
		// A null list writes nothing. Null entries, and entries whose type the factory does not
		// build, are dropped.
		if(msgList != null) {
			ArrayList<ImMessage> list = new ArrayList<ImMessage>();
			
			for(ImDiscussType discussType : msgList) {
				if(discussType != null) {
					ImDiscussMessage discussMsg = ImMesssgeFactory.buildDiscussMsg(discussType,selfName,gid);
					// Each built message is inserted at index 0, so the list is saved in reverse
					// order; inputs A, B, C are saved as C, B, A.
					if(discussMsg != null)
						list.add(0, discussMsg);
				}
			}
			
			addDiscussMsgToDB(context, uid, list);
		}
	}
	
	/**
	 * 保存讨论组消息
	 * @param ctx    上下文
	 * @param uid    当前用户的userid
	 * @param list     要存储的IM消息集合
	 */
	public static void addDiscussMsgToDB(Context ctx, int uid, ArrayList<ImMessage> list) {
		ArrayList<ImChat> chatList = new ArrayList<ImChat>();
		// A null or empty list returns without calling saveChats.
		if(list != null && list.size() > 0){
			for(ImMessage msg : list) {
				ImChat chat = msg.data2ImChat();
				chatList.add(chat);
			}
			
			ChatDBManager.saveChats(ctx, chatList, uid);
		}
	}
 
	
	/**
	 *  清空会话
	 * @param context    上下文
	 * @param uid    当前用户的userid
	 * @param selfName 当前用户
	 */
	public static void clearDiscussFromDB(Context context, int uid, String selfName) {
		// The uid is passed as its decimal string, for example 42 becomes "42".
		ChatDBManager.deleteChats(context, String.valueOf(uid), selfName);
	}
	
	/**
	 * 清空过期的消息
	 * @param context  上下文
	 * @param uid    当前用户的userid
	 * @param time   时间
	 */
	public static void clearOverdueDiscuss(Context context, int uid, long time) {
		ChatDBManager.deleteStaleChats(context, String.valueOf(uid), time);
	}
	
	/**
	 * 取出本地存储的讨论组消息的最大id
	 * @param context    上下文
	 * @return      最大id
	 */
	public static long getDiscussMaxMsgId(Context context) {
		return ChatDBManager.getMaxMsgId(context);
	}
	
	/**
	 * 从数据库中读取回话消息
	 * @param context      上下文
	 * @param uid      当前用户的userid
	 * @param gid      讨论组的groupId
	 * @param offset   从第几条开始读取
	 * @param limit    读取消息条数
	 * @return         读取回来的消息集合
	 */
	public static ArrayList<EMMessage> searchDiscussFromDB(Context context, int uid, String gid, int offset, int limit) {
		ArrayList<EMMessage> messages = null;
		ArrayList<ImChat> chats = ChatDBManager.queryChats(context, String.valueOf(uid), gid, offset, limit);
		// Returns null rather than an empty list when the query gives no rows. Messages are
		// prepended, so the result is in reverse order of the query rows.
		if(chats != null && chats.size() > 0){
			messages = new ArrayList<EMMessage>();
			for(ImChat chat : chats) {
				ImDiscussMessage imMsg = ImMesssgeFactory.buildDiscussMsg(chat);
				if(imMsg != null) {
					EMMessage emMsg = imMsg.data2EMMessage();
					// The row id is narrowed to int for the recordId attribute, so a row id above
					// 2147483647 would wrap to a negative number.
					emMsg.setAttribute("recordId", (int)chat.getRowId());
					if(emMsg != null)
						messages.add(0, emMsg);
				}
			}
		}
		return messages;
	}
 
	
	/**
	 * 更新会话消息的记录
	 * @param context     上下文
	 * @param recordId 记录id
	 * @param isAcked 已读状态
	 * @param msgTime 消息时间
	 * @param status 消息状态
	 */
	public static void updateDiscussFromDB(Context context, int recordId, int isAcked, long msgTime, int status) {
		ChatDBManager.updateMessage(context, recordId, isAcked, msgTime, status);
	}
	
	/**
	 * Converts the message to an ImChat and writes its content over the stored row, keyed by
	 * recordId as a string and by rowId.
	 */
	public static void updateDiscussMsgToDB(Context context, int recordId, long rowId, ImDiscussMessage discussMessage) {
		ImChat chat = discussMessage.data2ImChat();
		ChatDBManager.saveChat(context, String.valueOf(recordId), rowId, chat);
	}
	
	/**
	 * 更新消息的状态
	 * @param context     上下文
	 * @param rowId   rowid 
	 * @param updateStatus  相应的状态
	 */
	public static void updateDiscussStatusToDB(Context context, long rowId, int updateStatus){
		ChatDBManager.updateStatus(context, rowId, updateStatus);
	}
	
}
