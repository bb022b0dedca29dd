/*
 * Turns one server message JSON into a CMessage, applies its side effects, and stores it when it
 * is a group-20 message. parseMessage parses with MessageParser, converts with PnsUtils for the
 * saved account, then branches on the message type. Depending on the type, a branch updates stored
 * message flags, deletes or re-fetches the event, or raises a per-event comment counter; most
 * branches set group 20 and a notification title from MsgTitleCreator. Types 1 and 9 start an
 * event query whose QueryEventsReceiverListener writes the event to the local calendar.
 */
package cn.evledex.android.calendar.msg;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.database.model.CCalendar;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.net.EventNetController;
import cn.evledex.android.calendar.event.net.QueryEventResponse;
import cn.evledex.android.calendar.event.net.entity.QueryEventEntity;
import cn.evledex.android.calendar.event.net.parsers.QueryEventParser;
import cn.evledex.android.calendar.event.net.type.EventType;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.msg.db.EventApplyMsg;
import cn.evledex.android.calendar.msg.db.EventEnrollSuccessMsg;
import cn.evledex.android.calendar.msg.db.EventExitMsg;
import cn.evledex.android.calendar.msg.db.EventRefuseMsg;
import cn.evledex.android.calendar.msg.db.EventUpdateMsg;
import cn.evledex.android.calendar.msg.db.MsgDBManager;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.pns.PnsUtils;
import cn.evledex.android.calendar.pns.parsers.MessageParser;
import cn.evledex.android.calendar.pns.type.MessageType;
import cn.evledex.android.calendar.util.EventUpdateUtils;
import cn.evledex.android.calendar.util.ServerFieldUtils;
import cn.evledex.android.calendar.util.SharedPreferencesUtils;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * 消息制造工厂。根据来自服务器的json数据生成需要的CMessage。
 */
public class MsgMaker {

	/**
	 * 解析json 生成一条消息，并保存到数据库
	 * @param context 上下文
	 * @param jsonObject json格式
	 * @param isWholeSuccess 是否标记为已读
	 */
	public synchronized static CMessage parseMessage(Context context, JSONObject jsonObject, boolean isWholeSuccess) {
		// Any parse exception is caught, and it leads to a null return, as a null parse result
		// does.
		Parser parser = new MessageParser();
		MessageType detail = null;
		try {
			detail = (MessageType) parser.parse(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (detail == null) {
			return null;
		}
		
		//转换为可保存的消息体
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(context);
		// A null from the converter means the message needs no handling, so nothing is saved.
		CMessage message = PnsUtils.converToCMessage(detail, account.getUserId(), account.getAccount());
		if (message == null) {
			//返回null表示无需处理
			return null;
		}
		
		//设置是否已读
		message.setRead(isWholeSuccess ? 1 : 0);
	    
	    //如果类型为修改提醒，则需特殊处理
		if (1 == message.getType()
				&& jsonObject.has("updateField")) {
			//保存具体修改了哪些字段
			if (!StringUtil.isEmpty(detail.updateField)) {
				// updateField is a string of binary digits: "101" parsed with radix 2 gives 5.
				// Text that isn't binary makes Integer.parseInt throw NumberFormatException, which
				// is outside the try and reaches the caller.
				EventUpdateUtils.addFlagsFromBinary(context, message.getGid(), detail.updateField);
				EventUpdateMsg.attachUpdateCode(message, Integer.parseInt(detail.updateField, 2));
				String title = MsgTitleCreator.getUpdateTitle(context, message,
						Integer.parseInt(detail.updateField, 2));
				message.setNotificationTitle(title);
			} else {
				// An empty updateField still gives the message code 0, and a title with an empty
				// change list.
				EventUpdateMsg.attachUpdateCode(message, 0);
				String title = MsgTitleCreator.getUpdateTitle(context, message, 0);
				message.setNotificationTitle(title);
			}
			//下面进行数据的更新，或生成新的日程
			CalAccount acc = CalAccountSharedPrefUtils.loadAccount(context);
			// The sid and token go by position into the tokenId and mailDomain parameters.
			// QueryEventsReceiverListener writes the fetched event, and for type 1 it only updates
			// an event already stored and not deleted.
			queryEventDetails(context, acc.getSid(), acc.getToken(), 
					message.getGid(), message.getType());
			MsgController.updateMessageStatus(context, message.getGid(), 1);
			message.setGroupId(20);
		} else if (2 == message.getType()) {
		    EventController.deleteEventsByGid(context, message.getGid()); // 删除日程
			message.setGroupId(20);
			String title = MsgTitleCreator.getSimpleTitle(context, message);
			message.setNotificationTitle(title);
		} else if (3 == message.getType()) {
			// Counts comments per event id in preferences. No group is set here, so the row is
			// saved only if the converter already put it in group 20.
			incrementCommentCount(message.getGid());
			MsgController.updateMessageStatus(context, message.getGid(), 3);
		} else if (6 == message.getType()) {
			// 不做处理
		} else if (7 == message.getType()) {
			// Type 7 deletes stored type-7 rows that have this event id and this second id.
			MsgController.updateMessageState(context, message.getGid(), 
					7, message.getSecondId());
		} else if (8 == message.getType()) {
			message.setGroupId(20);
			MsgController.updateMessageStatus(context, message.getGid(), 8);
			// isFull picks the extra text, and only the first element of the result, the title, is
			// used.
			EventApplyMsg.attachApplyCode(message, detail.isFull);
			String title = MsgTitleCreator.getEnrollResultTitles(context, message,
					detail.isFull)[0];
			message.setNotificationTitle(title);
		} else if (9 == message.getType()) {
			message.setGroupId(20);
			CalAccount acc = CalAccountSharedPrefUtils.loadAccount(context);
			// Type 9 fetches the event again; the listener saves it whether or not it is already
			// stored locally.
			queryEventDetails(context, acc.getSid(), acc.getToken(), message.getGid(),
					message.getType());
			message.setNotificationTitle(MsgTitleCreator.getCancelTitle(context, message));
		} else if (10 == message.getType()) {
			message.setGroupId(20);
			EventRefuseMsg.attachRefuseReason(message, detail.refuseReason);
			String title = MsgTitleCreator.getRefuseTitles(context, message, 
					detail.refuseReason)[0];
			message.setNotificationTitle(title);
		} else if (5 == message.getType()) {
			message.setGroupId(20);
			EventExitMsg.attachExitInfo(message, detail.userNumber, detail.nickname, detail.userId);
			message.setNotificationTitle(MsgTitleCreator.getExitTitle(context, message,
					detail.nickname));
		} else if (4 == message.getType()) {
			message.setGroupId(20);
			MsgController.updateMessageStatus(context, message.getGid(), 4);
			EventApplyMsg.attachApplyCode(message, detail.isFull);
			String title = MsgTitleCreator.getEnrollResultTitles(context, message,
					detail.isFull)[0];
			message.setNotificationTitle(title);
		}else if(11 == message.getType()){
		    MsgController.updateMessageStatus(context, message.getGid(), 11);
		    message.setGroupId(20);
		    EventEnrollSuccessMsg.attachEnrollCode(message, detail.isCheckFlag);
		    message.setNotificationTitle(MsgTitleCreator.getInviteTitle(context, message.getTitle(), detail.isCheckFlag));
		}
		//如果显示类型为普通文本则保存
		if (message.getGroupId() == 20) {
			// A positive msgId replaces the earlier row with that id instead of adding a
			// duplicate.
			if (message.getMsgId() > 0) {
			    //先删除之前的记录
				MsgDBManager.deleteByMsgId(context, message.getMsgId());
			}
			MsgController.saveMessage(context, message);
		}
		// Returned for every converted message, whether it was saved or not.
		return message;
	}
	
	/**
	 * 查询一个具体日程的详情
	 */
	private static void queryEventDetails(Context pAppContext,
			String tokenId,
			String mailDomain, 
			String gid,
			int type) {
		QueryEventParser parser = new QueryEventParser();
		QueryEventsReceiverListener listener = new QueryEventsReceiverListener(pAppContext, gid, type);
		QueryEventEntity queryEntity = new QueryEventEntity(pAppContext, 
				parser, listener);
		//发起请求
		queryEntity.setRequestObj(EventNetController.createQueryEventRequestForGids(tokenId, mailDomain, gid));
		CalendarApplication
				.getHttpProxy()
				.send(queryEntity);
	}

	/**
	 * Reads and writes the count under the event id key in comment_count_pref: a new id starts at
	 * 0 and becomes 1. commit() writes synchronously. The only caller is the synchronized
	 * parseMessage, so increments from it don't interleave.
	 */
	private static void incrementCommentCount(String gid) {
		SharedPreferences preferences = 
				SharedPreferencesUtils.getPrefsWithMode("comment_count_pref", 
				Context.MODE_PRIVATE);
		int count = preferences.getInt(gid, 0);
		preferences.edit().putInt(gid, count + 1).commit();
	}

	/**
	 * 日程详情查询结果的回调，将查到的日程保存到本地
	 */
	static class QueryEventsReceiverListener implements IReceiverListener {
		private Context pAppContext;
		private String gid;
		private int type;

		public QueryEventsReceiverListener(Context pAppContext, String gid, int type) {
			this.pAppContext = pAppContext;
			this.gid = gid;
			this.type = type;
		}

		@Override
		public void onReceive(AEntity receivedEntity) {
			QueryEventEntity qEntity = (QueryEventEntity) receivedEntity;
			// Both success and a result object are required; a failed query changes nothing.
			if (qEntity.success && qEntity.mType != null) {
				EvtLog.debug("MsgMaker", "pnsreceiver queryEvents receiver: " + qEntity.mType.toString());
				QueryEventResponse response = (QueryEventResponse) qEntity.mType;
				//查到的结果存数据库
				CalAccount account = CalAccountSharedPrefUtils.loadAccount(pAppContext);
				CCalendar calendar = CalendarController.getCalendar(pAppContext, account.getAccount());
				CEvent cEventById = EventController.queryEventByGid(pAppContext, gid); // 查询gid原来的日程

				// Nothing is written when the account has no local calendar or the response has no
				// events; only the first event is used.
				if (response.events != null && response.events.size() != 0 &&  calendar != null) {
					long calendarId = calendar.getRowId();
					
					EventType serverEvent = response.events.get(0);
					CEvent cEvent = ServerFieldUtils.toCEvent(serverEvent,
							calendarId);
					//将邀请人字符串转成邀请人实体列表
					List<CAttendees> attendees = ServerFieldUtils
							.toCAttendees(serverEvent.inviter);
					// Keeps the local source, reminder minutes, alarm flag and deleted mark, so
					// the server copy doesn't overwrite them.
					if (cEventById != null) { // 如果本地已存在这条日程，保留原有的设置
						cEvent.setSource(cEventById.getSource())
						.setMinutes(cEventById.getMinutes())
						.setHasAlarm(cEventById.getHasAlarm())
						.setDeleted(cEventById.getDeleted());
						
					} else {
						// 添加日程来源
						if (serverEvent.valarm != null && !serverEvent.valarm.isEmpty()) {
							cEvent.setSource(1);
						} else {
							cEvent.setSource(1)
							.setMinutes(60)
							.setHasAlarm(1);
						}
					}
					// Type 1 only updates an event already stored locally and not marked deleted;
					// an update message never creates a new event.
					if (type == 1
							&& cEventById != null
							&& cEventById.getDeleted() != 1) {
                        EventController.addEventWithAttendees(pAppContext, cEvent, attendees);
					}
					// Type 9 always writes the event, whether new or existing.
					if (type == 9) {
					    EventController.addEventWithAttendees(pAppContext, cEvent, attendees);
					}
				}
			}
		}
	}
}
