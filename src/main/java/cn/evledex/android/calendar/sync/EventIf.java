/*
 * Two-way event sync for one calendar account: sync loads the account's local events, sorts them
 * by their synced, deleted and dirty flags, pushes each group to the server with its own request,
 * then pulls server changes by version through syncEvents. Each request carries a listener whose
 * onReceive updates the local store only when the reply succeeds. handleSyncResponse applies
 * pulled updates and deletions, saves the new version, and keeps requesting pages, first with
 * pageFlag 1 and then once more with pageFlag 0. The pageFlag field and the two maps built in sync
 * are shared across these chained calls.
 */
package cn.evledex.android.calendar.sync;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.db.EventDBManager;
import cn.evledex.android.calendar.event.net.EventNetController;
import cn.evledex.android.calendar.event.net.PutEventResponse;
import cn.evledex.android.calendar.event.net.SyncEventResponse;
import cn.evledex.android.calendar.event.net.entity.DelEventEntity;
import cn.evledex.android.calendar.event.net.entity.PutEventEntity;
import cn.evledex.android.calendar.event.net.entity.SyncEventEntity;
import cn.evledex.android.calendar.event.net.entity.UpdateInviteAlarmEntity;
import cn.evledex.android.calendar.event.net.parsers.PutEventParser;
import cn.evledex.android.calendar.event.net.parsers.SyncEventParser;
import cn.evledex.android.calendar.event.net.type.EventType;
import cn.evledex.android.calendar.net.model.response.CommonResponse;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.participate.ParticipateController;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.participate.net.ParticipateNetController;
import cn.evledex.android.calendar.util.EventUpdateUtils;
import cn.evledex.android.calendar.util.ServerFieldUtils;
import cn.evledex.android.calendar.util.SharedPreferencesUtils;
import cn.evledex.android.calendar.verify.net.entity.UpdateInviteStatusEntity;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;

import com.j256.ormlite.dao.CloseableWrappedIterable;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventIf{

	/**
	 * 页面标识
	 */
	private int pageFlag;

	private void saveVersion(Context context, long lastSyncedVersion) {
		EvtLog.debug("EventIf", "保存Version值：" + lastSyncedVersion);
		// Kept through CalAccountSharedPrefUtils, apart from the pref_version/version preference
		// that syncEvents maintains.
		CalAccountSharedPrefUtils.updateLastSyncedVersion(context,
				lastSyncedVersion);
	}

	private void saveEvent(Context context, final CEvent event) {
		EventController.addEvent(context, event);
	}

	private void saveEventAttendees(Context context, final CEvent event,
			List<CAttendees> attendees) {
		EventController.addEventWithAttendees(context, event, attendees);
	}

	/**
	 * Applies one page of a pull reply. map holds only local events that were clean when sync
	 * started, and localEvents maps every local gid to its row id; both are passed unchanged from
	 * sync through each listener.
	 */
	final void handleSyncResponse(Context context,
			SyncEventResponse syncEventResponse, String account, String token,
			long id, Map<String, CEvent> map, Map<String, Long> localEvents) {

		List<EventType> updateEvents = syncEventResponse.updateEvents;
		List<String> delEvents = syncEventResponse.delEvents;

		for (EventType event : updateEvents) {
			CEvent cEvent = ServerFieldUtils.toCEvent(event, id);

			String gid = cEvent.getGid();
			// Carries over the local row id for a gid already stored, unless it is -1, so the
			// saved event refers to that existing row.
			if (null != localEvents && localEvents.containsKey(gid) && localEvents.get(gid) != -1l) {
				long rowId = localEvents.get(gid);
				cEvent.setRowId(rowId);
			}
			saveEventAttendees(context, cEvent,
					ServerFieldUtils.toCAttendees(event.inviter));
			// For invite events (source 1) that also exist as clean local events, the differences
			// from compareEvents are recorded as flags under the gid; events that were unsynced,
			// deleted or dirty locally are not in map and get no flags.
			if (cEvent.getSource() == 1) {
				//是邀请事件时，进行gid的匹配
				CEvent localEvent = map.get(gid);
				if (localEvent != null) {
					EventUpdateUtils.addFlags(context, gid,
							EventUpdateUtils.compareEvents(localEvent, cEvent));
				}
			}
		}

		// Deletions run after all updates of this page, so a gid listed in both is deleted after
		// being saved.
		for (String delEvent : delEvents) {
			removeEvent(context, delEvent);
		}
		long lastSyncedVersion = syncEventResponse.version;
		saveVersion(context, lastSyncedVersion);

		// While the server reports more pages, the next request starts from this page's version
		// and keeps the current pageFlag.
		if (syncEventResponse.isHasNextPage == 1) {
			EvtLog.debug("EventIf", "请求下一页");
			syncEvents(context, account, token, id, lastSyncedVersion, map,
					localEvents, pageFlag);
		} else if (pageFlag == 1) {
			pageFlag = 0;
			SharedPreferencesUtils.putPrefInt(
					"page_flag", pageFlag, "pref_version");
			// Example: start at version 10; a page with version 20 and more pages requests from
			// 20, which syncEvents records; a page with version 30 and no more pages then starts
			// the pageFlag 0 run from the recorded 20.
			syncEvents(
					context,
					account,
					token,
					id,
					SharedPreferencesUtils.getPrefLong(
							"pref_version",
							"version", -1l), map, localEvents, pageFlag);
		}

	}

	private void removeEvent(Context context, String gid) {
		// Used both for server deletions and for an upload the server rejects with code 3.
		EventController.deleteEventsByGid(context, gid);
	}

	/**
	 * 更新邀请事件状态
	 * 
	 * @param context
	 * @param account
	 * @param sid
	 * @param inviteStatus
	 *            邀请状态
	 */
	private void updateInviteStatus(Context context, String account,
			String sid, int inviteStatus, CEvent cEvent) {
		// Reports the invite status for the event's gid; sync calls this with status 3 for deleted
		// invite events. Like updateAlarm, it goes out with send rather than post.
		CommonParser parser = new CommonParser();
		UpdateInviteStatusReceiverListener listener = new UpdateInviteStatusReceiverListener(
				context, cEvent, inviteStatus);
		UpdateInviteStatusEntity entity = new UpdateInviteStatusEntity(context,
				parser, listener);
		entity.setRequestObj(ParticipateNetController
				.createUpdateInviteStatusRequest(account, cEvent.getGid(), sid,
						inviteStatus));

		CalendarApplication.getHttpProxy().send(entity);
	}

	/**
	 * Removes the event locally once the server accepts the status change; a failed or empty reply
	 * leaves it with its deleted flag for the next sync.
	 */
	private class UpdateInviteStatusReceiverListener implements
			IReceiverListener {

		private Context context;
		private CEvent cEvent;
		private int inviteStatus;

		UpdateInviteStatusReceiverListener(Context context, CEvent cEvent,
				int inviteStatus) {
			this.context = context;
			this.cEvent = cEvent;
			this.inviteStatus = inviteStatus;
		}

		@Override
		public void onReceive(AEntity aEntity) {
			UpdateInviteStatusEntity entity = (UpdateInviteStatusEntity) aEntity;
			if (cEvent == null || !entity.success || entity.mType == null) {
				return;
			}
			EvtLog.debug("EventIf", "updateInviteStatus receiver: "
					+ entity.mType.toString());
			CEvent event = (CEvent) cEvent.clone();
			EventController.removeEvent(context, event);
			
		}

	}

	/**
	 * Sends one pull request for changes after lastSyncedVersion. Before sending, it raises the
	 * pref_version/version preference to this version if larger (default -1), so that preference
	 * holds the highest version requested; handleSyncResponse reads it to start the pageFlag 0
	 * run.
	 */
	private void syncEvents(Context context, String account, String sid,
			long id, long lastSyncedVersion, Map<String, CEvent> map,
			Map<String, Long> localEvents, int pageFlag) {
		EvtLog.debug("EventIf", "lastSyncedVersion: " + lastSyncedVersion
				+ "  pageFlag: " + pageFlag);
		if(lastSyncedVersion > SharedPreferencesUtils.getPrefLong(
				"pref_version", "version", -1)){
			SharedPreferencesUtils.putPrefLong("version", lastSyncedVersion, "pref_version");
		}
		SyncEventParser parser = new SyncEventParser();
		SyncEventReceiverListener listener = new SyncEventReceiverListener(
				context, account, sid, id, map, localEvents);
		SyncEventEntity entity = new SyncEventEntity(context, parser, listener);
		entity.setRequestObj(EventNetController.createSyncEventRequest(
				account, sid, lastSyncedVersion, pageFlag));
		CalendarApplication.getHttpProxy().post(entity);

	}

	/**
	 * Holds the sync arguments until the reply arrives, so the reply reaches handleSyncResponse
	 * with the same ids and maps.
	 */
	private class SyncEventReceiverListener implements IReceiverListener {

		private Context context;
		private String accountName;
		private String accountId;
		private long syncId;
		private Map<String, CEvent> eventMap;
		private Map<String, Long> idVersionMap;

		public SyncEventReceiverListener(Context context, String account,
				String sid, long id, Map<String, CEvent> map,
				Map<String, Long> localEvents) {
			this.context = context;
			this.syncId = id;
			this.accountName = account;
			this.accountId = sid;
			this.eventMap = map;
			this.idVersionMap = localEvents;
		}

		@Override
		public void onReceive(AEntity aEntity) {

			SyncEventEntity entity = (SyncEventEntity) aEntity;
			// A failed or empty reply ends the paging chain here, with no retry and no version
			// saved.
			if (!entity.success || entity.mType == null) {
				return;
			}
			EvtLog.debug("EventIf", "syncEvent receiver: "
					+ entity.mType.toString());
			SyncEventResponse response = (SyncEventResponse) entity.mType;
			handleSyncResponse(context, response, accountName, accountId,
					syncId, eventMap, idVersionMap);

		}

	}

	/**
	 * Uploads one local event along with the attendees found by its row id; the name comes from
	 * getAttendee and stays empty when there is none. sync passes its sid and token into the
	 * accountId and accountName positions.
	 */
	private void putEvent(final Context context, final String accountId,
			String accountName, final CEvent cEvent) {
		PutEventParser parser = new PutEventParser();
		PutEventReceiverListener listener = new PutEventReceiverListener(
				context, cEvent);
		PutEventEntity entity = new PutEventEntity(context, parser, listener);
		long id = cEvent.getRowId();
		List<CAttendees> CAttendeesList = ParticipateController.getAttendeesByEventId(context, id);
		CAttendees CAttendees = ParticipateController.getAttendee(context, id);
		String name = "";
		if(CAttendees != null) {
			name = CAttendees.getAttendeesName();
		}
		entity.setRequestObj(ServerFieldUtils.toPutEventRequest(accountId,
				accountName, name, cEvent, CAttendeesList));
		CalendarApplication.getHttpProxy().post(entity);

	}

	private class PutEventReceiverListener implements IReceiverListener {

		private Context context;
		private CEvent event;

		public PutEventReceiverListener(Context context, CEvent event) {
			this.context = context;
			this.event = event;
		}

		@Override
		public void onReceive(AEntity aEntity) {

			PutEventEntity entity = (PutEventEntity) aEntity;
			if (event == null || !entity.success || entity.mType == null) {
				// Code 3 drops the event locally by gid; any other failure leaves it flagged for
				// the next sync.
				if(event != null && entity.code == 3) {
					removeEvent(context, event.getGid());
				}
				return;
			}
			EvtLog.debug("EventIf", "putEvent receiver: " + entity.mType.toString());
			PutEventResponse response = (PutEventResponse) entity.mType;
			CEvent cEvent = (CEvent) event.clone();
			// Clears dirty and deleted and sets synced on a copy, leaving the held event
			// unchanged, then saves it so the next sync classifies it as clean.
			cEvent.setDirty(0).setDeleted(0).setSynced(1);
			saveEvent(context, cEvent);

		}

	}

	/**
	 * Removes the event locally only after the server confirms the delete; otherwise it stays
	 * flagged deleted and is sent again on the next sync.
	 */
	private class DelEventReceiverListener implements IReceiverListener {

		private Context context;
		private CEvent event;

		public DelEventReceiverListener(Context context, CEvent event) {
			this.context = context;
			this.event = event;
		}

		@Override
		public void onReceive(AEntity aEntity) {
			DelEventEntity entity = (DelEventEntity) aEntity;
			if (event == null || !entity.success || entity.mType == null) {
				return;
			}
			EvtLog.debug("EventIf", "delEvent receiver: " + entity.mType.toString());
			CommonResponse response = (CommonResponse) entity.mType;
			CEvent cEvent = (CEvent) event.clone();
			EventController.removeEvent(context, cEvent);
		}

	}

	/**
	 * Confirms an alarm change on an invite event by saving a copy marked clean and synced.
	 */
	private class UpdateAlarmReceiverListener implements IReceiverListener {

		private Context context;
		private CEvent event;

		public UpdateAlarmReceiverListener(Context context, CEvent event) {
			this.context = context;
			this.event = event;
		}

		@Override
		public void onReceive(AEntity aEntity) {
			UpdateInviteAlarmEntity entity = (UpdateInviteAlarmEntity) aEntity;
			if (event == null || !entity.success || entity.mType == null) {
				return;
			}
			EvtLog.debug("EventIf", "UpdateAlarm receiver: " + entity.mType.toString());
			CEvent cEvent = (CEvent) event.clone();
			
			cEvent.setDirty(0).setDeleted(0).setSynced(1);
			saveEvent(context, cEvent);

		}

	}

	/**
	 * Puts each event into exactly one map, checking synced, then deleted, then dirty, so a
	 * never-synced event goes to unsyncedEvents even if it is also deleted or dirty. Every gid is
	 * also recorded with its row id in localEvents; a repeated gid keeps the last row seen.
	 */
	private void classifyEvents(
			CloseableWrappedIterable<CEvent> iteratorWrapper,
			Map<String, CEvent> unsyncedEvents,
			Map<String, CEvent> deletedEvents, Map<String, CEvent> dirtyEvents,
			Map<String, CEvent> events, Map<String, Long> localEvents) {

		if (iteratorWrapper == null) {
			return;
		}
		// 将事件分类，分别放在未同步，已删除，未上传，已上传map
		for (CEvent localEvent : iteratorWrapper) {
			String gid = localEvent.getGid();
			localEvents.put(gid, localEvent.getRowId());
			if (localEvent.getSynced() == 0) {
				unsyncedEvents.put(gid, localEvent);
				
			} else if (localEvent.getDeleted() == 1) {
				// 删除标志为1，需要删除本地事件并通知服务器
				deletedEvents.put(gid, localEvent);
			} else if (localEvent.getDirty() == 1) {
				// 修改标志为1，需要通知服务器
				dirtyEvents.put(gid, localEvent);
			} else {
				// 未修改且未删除，不需要通知服务器
				events.put(gid, localEvent);
			}

		}

	}

	private void deleteEvent(Context context, String account, String sid,
			CEvent event) {
		// Asks the server to delete an owned event (source 0) by gid; the listener removes the
		// local row on success.
		CommonParser parser = new CommonParser();
		DelEventReceiverListener listener = new DelEventReceiverListener(
				context, event);
		DelEventEntity entity = new DelEventEntity(context, parser, listener);

		entity.setRequestObj(EventNetController.createDelEventRequest(account,
				sid, event.getGid()));
		CalendarApplication.getHttpProxy().post(entity);
	}

	private void updateAlarm(Context context, String account, String sid,
			CEvent cEvent) {
		// For dirty invite events (source 1), sync sends only the alarm settings through this call
		// instead of a full upload.
		CommonParser parser = new CommonParser();
		UpdateInviteAlarmEntity entity = new UpdateInviteAlarmEntity(context,
				parser, new UpdateAlarmReceiverListener(context, cEvent));
		entity.setRequestObj(EventNetController.createUpdateInviteAlarmRequest(account, sid, cEvent));
		CalendarApplication.getHttpProxy().send(entity);
	}

	public void sync(final Context context, final CalAccount calAccount) {
		String accountId = calAccount.getAccount();
		String accountName = calAccount.getSid();
		String token = calAccount.getToken();
		long lastSyncedVersion = calAccount.getLastSyncedVersion();
		// Row id of the account's calendar; toCEvent attaches it to each pulled event.
		long id = CalendarController.getCalendar(context, accountId)
				.getRowId();

		CloseableWrappedIterable<CEvent> iteratorWrapper = EventDBManager
				.getEventsByAccount(context, accountId);
		Map<String, CEvent> unsyncedEvents = new HashMap<String, CEvent>();// 未同步事件
		Map<String, CEvent> deletedEvents = new HashMap<String, CEvent>();// 已删事件
		Map<String, CEvent> dirtyEvents = new HashMap<String, CEvent>();// 未上传事件
		Map<String, CEvent> events = new HashMap<String, CEvent>();
		Map<String, Long> localEvents = new HashMap<String, Long>();
		classifyEvents(iteratorWrapper, unsyncedEvents, deletedEvents,
				dirtyEvents, events, localEvents);

		// Never-synced events are uploaded whole, whatever their source.
		for (String gid : unsyncedEvents.keySet()) {
			putEvent(context, accountName, token, unsyncedEvents.get(gid));
		}

		for (String gid : deletedEvents.keySet()) {
			CEvent event = deletedEvents.get(gid);
			// Deleted events are routed by source: 0 is deleted on the server, 1 gets invite
			// status 3, and any other source is left untouched.
			if (event.getSource() == 0) {
				deleteEvent(context, accountName, token, event);
			} else if (event.getSource() == 1) {
				updateInviteStatus(context, accountName, token,
						3, event);
			}
		}

		for (String gid : dirtyEvents.keySet()) {
			CEvent cEvent = dirtyEvents.get(gid);
			if (cEvent.getSource() == 0) {
				putEvent(context, accountName, token, cEvent);
			} else if (cEvent.getSource() == 1) {
				updateAlarm(context, accountName, token, cEvent);
			}
		}
		// A missing page_flag preference yields 1, so sync runs the pageFlag 1 pass followed by a
		// pageFlag 0 pass until the flag has been saved as 0.
		pageFlag = SharedPreferencesUtils.getPrefInt(
				"pref_version", "page_flag", 1);
		// Passes only the clean local events as map, so only those are compared with pulled invite
		// events.
		syncEvents(context, accountName, token, id, lastSyncedVersion,
				events, localEvents, pageFlag);
		
		try {
			// The maps already hold the loaded events, so closing the database iterator here does
			// not affect the listeners.
			iteratorWrapper.close();
		} catch (SQLException e) {
			EvtLog.debug("EventIf", e);
		}
	

	}
}
