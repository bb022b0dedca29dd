/*
 * Static entry points over MsgDBManager for the message list: chat rows, notification rows,
 * imported history and list assembly. Chat messages of types 200, 201 and 202 all pass through
 * insertMessage, which keeps one row per status and chat key by deleting before it saves. The list
 * queries share a 30-day window, then swap each raw CMessage for a typed subclass. A preference
 * flag gates syncMessageHistory, so the server history is fetched and stored as read until one
 * successful response has been handled.
 */
package cn.evledex.android.calendar.msg;

import android.content.Context;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.msg.db.ChatMsg;
import cn.evledex.android.calendar.msg.db.EventApplyMsg;
import cn.evledex.android.calendar.msg.db.EventEnrollSuccessMsg;
import cn.evledex.android.calendar.msg.db.EventExitMsg;
import cn.evledex.android.calendar.msg.db.EventRefuseMsg;
import cn.evledex.android.calendar.msg.db.EventUpdateMsg;
import cn.evledex.android.calendar.msg.db.MsgDBManager;
import cn.evledex.android.calendar.msg.db.UploadPhotoMessage;
import cn.evledex.android.calendar.msg.net.MsgHistoryReqWrapper;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.calendar.util.SharedPreferencesUtils;
import cn.evledex.android.calendar.volley.CalListener;
import cn.evledex.android.calendar.volley.CalListenerError;
import cn.evledex.android.calendar.volley.VolleyRequestQueue;
import cn.evledex.android.library.util.EvtLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 消息控制器
 */
public class MsgController {
    
    /**
     * Preference file and key for the flag that records whether server history has been imported.
     */
    private static final String SP_FILENAME_MSG_HISTORY = "SP_FILENAME_MSG_HISTORY";
    private static final String SP_VALUE_IS_READ_MSG_HISTORY = "SP_VALUE_IS_READ_MSG_HISTORY";
	
	/** 计算近1月内type类型消息条数 */
	public static long countRecentMessages(Context context, int type) {
        /** 时间区间 */
        long intervalTime = 30 * 24 * 60 * 60 * 1000L;
		// The cutoff is now minus 30 days: 30*24*60*60 = 2,592,000 fits in an int, and multiplying
		// by 1000L turns the result into a long, 2,592,000,000 ms, which is past the int maximum.
		long count = MsgDBManager.countUnreadMessages(context, type, System.currentTimeMillis() - intervalTime);
		return count;
	}
	
	public static CMessage getMessage(Context context, String gid) {
		return MsgDBManager.getMessageById(context, gid);
	}

    public static void clearSystemMessages(Context context) {
        // Removes every row of type 203, the type that addNotificationMessage writes.
        MsgDBManager.deleteAllByType(context, 203);
    }

    /**
     * Shared writer for the three chat types. msgStatus goes into the user id column and index
     * into the read flag. Group 30 marks the row as a chat row, which getMessagesWithHeader relies
     * on. Deleting by (msgStatus, chatGid) first means a newer message replaces the older one for
     * the same chat instead of adding a row.
     */
    private static synchronized void insertMessage(Context context, int messageType, int msgStatus,
                                                   String talkUserName, String chatGid, String nickName, String chatTitle,
                                                   String content, long time, int index) {
        CMessage message = new CMessage();
        
        message.setAccountName(talkUserName);
        message.setType(messageType);
        message.setGroupId(30);
        message.setTitle(chatTitle);
        message.setSendTimestamp(time); // 设置发送时间
        message.setChatKeyId(chatGid);

        message.setRead(index);
        message.setUserId(msgStatus);
        // Attaches the chat key, nickname and content through ChatMsg, the same class
        // getMessagesWithHeader wraps group-30 rows in.
        ChatMsg.attachExtra(message, chatGid, nickName, content);
        
        MsgDBManager.deleteByUserAndChatKey(context, msgStatus, chatGid);
        saveMessage(context, message);
    }

    public static void saveMessageRecord(
            Context context,
            int messageType,
            String gid,
            long sendTime,
            String title,
            String content,
            int state,
            int status,
            int msgType) {
    	MsgDBManager.addUploadPhotoMessage(context, messageType, gid, sendTime, title, content, state, status, msgType);
    }

    public static void addNotificationMessage(Context context, int msgStatus, String userName, String eventGid,
                                              String title) {
        // Clears earlier type-203 state for this event through removeNotification before the new
        // row is written. The new row is saved already read (1) in group 10.
        removeNotification(context, eventGid);

        CMessage message = new CMessage();

        message.setTitle(title);
        message.setGid(eventGid);
        message.setAccountName(userName);
        message.setUserId(msgStatus);
        message.setSendTimestamp(System.currentTimeMillis());
        message.setType(203);
        message.setGroupId(10);
        message.setRead(1);
        
        saveMessage(context, message);
    }

    public static synchronized void addDiscussionGroupMessage(Context context, int msgStatus,  
            String userName, String groupId,
            String groupName, String content, long time, int status) {
        EvtLog.debug("MsgController", String.format("addChatDiscussionGroupMsg:groupId:%s", groupId));
        // Discussion groups pass an empty nickname; the group id is the chat key and the group
        // name is the title.
        insertMessage(context, 202, msgStatus, userName, groupId, "", groupName, content, time, status);
    }

    public static synchronized void addChatO2OMessage(Context context, int msgStatus, 
    		String userName, String peerUserName, String nickName,
            String chatTitle, String content, long time, int status) {
        EvtLog.debug("MsgController", String.format("addChatO2OMsg:chat2UserId:%s", peerUserName));
        // One-to-one chats use the peer's user name as the chat key, so each peer has one row per
        // status.
        insertMessage(context, 200, msgStatus, userName, peerUserName, nickName, chatTitle,
                content, time, status);
    }

    /**
     * Easemob group chats (not discussions) use category 201, keyed by the group id.
     */
    public static synchronized void addChatGroupMessage(Context context, int msgStatus,
            String userName, String groupId, String groupName, String content, long time, int status) {
        insertMessage(context, 201, msgStatus, userName, groupId, "", groupName, content, time, status);
    }

    public static void deleteMessage(Context context, long messageId) {
    	MsgDBManager.deleteById(context, messageId);
    }

    public static void saveMessage(Context context, CMessage message) {
        MsgDBManager.saveMessage(context, message);
    }
    
    public static void updateMessageStatus(Context context, String gid, int index) {
    	// index is passed as the message type to match, as removeNotification does with 203.
    	MsgDBManager.markReadByGidAndType(context, gid, index);
    }
    
    public static void updateMessageState(Context context, String gid, int state, int index) {
    	// state is passed as the type, and index as the second id, of the rows to delete.
    	MsgDBManager.deleteByGidTypeAndSecondId(context, gid, state, index);
    }
    
    public static void setHistoryRead(boolean isRead) {
    	// apply() writes to disk in the background, but isHistoryRead in the same process sees the
    	// new value at once.
    	SharedPreferencesUtils.getPrefs(SP_FILENAME_MSG_HISTORY).edit()
    			.putBoolean(SP_VALUE_IS_READ_MSG_HISTORY, isRead).apply();
    }
    
    public static boolean isHistoryRead() {
    	return SharedPreferencesUtils.getPrefs(SP_FILENAME_MSG_HISTORY)
    			.getBoolean(SP_VALUE_IS_READ_MSG_HISTORY, false);
    }
    
    /**
     * Builds the notification list with a chat header row placed before the first chat row. Type
     * 100 rows become UploadPhotoMessage, and a group of 0 on those rows is set to 10. Group-30
     * rows become ChatMsg. chatIndex holds the first group-30 position, or the list size when
     * there is none. Example: groups [10, 10, 30] give 2 and the header lands before the chat;
     * [10, 10] give 2 and the header is appended; an empty list leaves -1 and the header goes in
     * at 0.
     */
    public static List<CMessage> getMessagesWithHeader(Context context, int categoryFlag) {
        /** 时间区间 */
        long intervalTime = 30 * 24 * 60 * 60 * 1000L;
        List<CMessage> messages = MsgDBManager.queryNotifyMessages(context, categoryFlag, System.currentTimeMillis() - intervalTime);
        int chatIndex = -1;
        for (int i = 0; i < messages.size(); i++) {
            CMessage msg = messages.get(i);
            if (msg.getType() == 100) {
               UploadPhotoMessage photoModel = new UploadPhotoMessage(msg);
                if (photoModel.getGroupId() == 0) {
                    photoModel.setGroupId(10);
                }
                messages.set(i, photoModel);
            }else if(msg.getGroupId()==30){
                ChatMsg chatModel = new ChatMsg(msg);
                messages.set(i, chatModel);
            }
            // Checked after replacement, so a photo row whose group was just set to 10 is never
            // counted as chat.
            if(messages.get(i).getGroupId() == 30 && chatIndex == -1){
                chatIndex = i;
            }  else if(i == messages.size() - 1 && chatIndex == -1) {
                chatIndex = i + 1;
            }
           
        }
        EvtLog.debug("MsgController", String.format("addEventInfoIndex:%s", chatIndex));
        CMessage messageChatHeader = new CMessage();
        messageChatHeader.setTitle(context.getString(R.string.event_chat_heard));
        messageChatHeader.setGroupId(20);
        messageChatHeader.setType(300);
        // The header has type 300 and group 20, so the group-30 checks never treat it as a chat
        // row.
        messages.add(chatIndex == -1 ? 0 : chatIndex, messageChatHeader);
        return messages;
    }
    
    
    
    public static void deleteAllMessages(Context context) {
    	MsgDBManager.markGroupMessagesRead(context);
    }
    
    public static void deleteMessagesByGid(Context context, String gid) {
    	MsgDBManager.markChatRead(context, gid);
    }
    
    public static void updateMessageFlags(Context context, String gid, int status, int msgType) {
    	MsgDBManager.updateUploadPhotoMessage(context, gid, status, msgType);
    }
    
    //查询所有的日程消息
    public static List<CMessage> getTypedMessages(Context context, int categoryFlag) {
        /** 时间区间 */
        long intervalTime = 30 * 24 * 60 * 60 * 1000L;
        // Same 30-day window as getMessagesWithHeader, but through queryMessages. Each row is
        // replaced in place by the typed class for its message type, so the returned list must be
        // mutable.
        List<CMessage> messages = MsgDBManager.queryMessages(context, categoryFlag, System.currentTimeMillis() - intervalTime);
        for (int i = 0; i < messages.size(); i++) {
            CMessage msg = messages.get(i);
            switch (msg.getType()) {
                // Types 8 and 4 share EventApplyMsg; MsgMaker attaches an apply code to both.
                case 8:
                case 4:
                    EventApplyMsg activityApplyModel = new EventApplyMsg(msg);
                    messages.set(i, activityApplyModel);
                    break;
                case 5:
                    EventExitMsg activityExitModel = new EventExitMsg(msg);
                    messages.set(i, activityExitModel);
                    break;
                case 10:
                    EventRefuseMsg activityRefuseModel = new EventRefuseMsg(msg);
                    messages.set(i, activityRefuseModel);
                    break;
                case 1:
                    EventUpdateMsg updateModel = new EventUpdateMsg(msg);
                    messages.set(i, updateModel);
                    break;

                case 11:
                    EventEnrollSuccessMsg activityEnrollSuccessModel = new EventEnrollSuccessMsg(msg);
                    messages.set(i, activityEnrollSuccessModel);
                    break;
                // Rows of any other type stay plain CMessage.
                default:
                    break;
            }

        }

        return messages;
    }
    
    public static void deleteApplyMessages(Context context, String gid) {
    	// Deletes only the type-8 rows for this event.
    	MsgDBManager.deleteByGidAndType(context, gid, 8);
    }
    
    public static boolean hasMessages(Context context) {
    	return MsgDBManager.hasUnreadGroupMessages(context);
    }
    
    /**
     * Runs only until history has been stored once. The request is added to the shared Volley
     * queue and the method returns at once; all handling happens in the callback.
     */
    public static void syncMessageHistory(final Context appContext) {
    	if (!isHistoryRead()) {
    		MsgHistoryReqWrapper reqWrapper = new MsgHistoryReqWrapper(appContext, 
    				new CalListener() {
						
						@Override
						public void onServerError(int statusCode, String msg) {
							// Status 0 is the success case. Its data is a JSON array of message
							// objects, and each one is parsed and saved with read set to 1.
							if (statusCode == 0) {
								//说明成功，返回的data是个json数组
								JSONArray data = (JSONArray) parseData(0);
								try {
									for (int i = 0; i < data.length(); i++) {
										JSONObject jDetail = data.getJSONObject(i);
										//全都标记为已读
										MsgMaker.parseMessage(appContext, jDetail, true);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Set after the try block, so the flag becomes true even when a
								// JSONException ends the loop early, and later calls skip the
								// request.
								setHistoryRead(true);
							} else {
								// A non-zero status leaves the flag false, so the next call sends
								// the request again.
								EvtLog.warn("MsgController", String.format(
										"code:%s,summary:%s", statusCode, msg));
							}
						}
					}, new CalListenerError());
    		reqWrapper.setHistoryQuery(0, 20, 0);
    		VolleyRequestQueue.getQueue().add(reqWrapper.buildRequest());
    	}
    }

	public static void removeNotification(Context context, String eventGid) {
        // 203 is the notification type that addNotificationMessage writes.
        MsgDBManager.markReadByGidAndType(context, eventGid, 203);
    }
	
	public static void markEventUpdateRead(final Context context, final String eventGid) {
        MsgDBManager.markReadByGidAndType(context, eventGid,
                101);
	}
	
	public static void clearMessagesAsync(final Context context, final String gid) {
		CalendarApplication application =
				CalendarApplication.from(context);
		// The database update runs on the application's executor and the method returns before it
		// finishes, so callers can't count on the rows being changed yet.
		application.getExecutor()
				.submit(new CalendarRunnable() {
					
					@Override
					public void runImpl() {
						MsgDBManager.markReadByGid(context, gid);
					}
				});
	}
}
