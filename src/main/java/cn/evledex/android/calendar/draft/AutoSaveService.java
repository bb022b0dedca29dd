/*
 * Background service that keeps a draft of an event being created or edited in a SharedPreferences
 * file. Callers start it through the static helpers, each putting one optional extra (event, edit
 * blocks, fee description, ok_flag, stop_service) into the intent. onStartCommand writes these
 * into the file named by the static prefsName. While running, a timer broadcasts a save request
 * every 30 seconds. ok_flag records whether editing finished: 1 removes the draft file and marks
 * its message read, anything else creates or retitles a draft message. loadDraftEvent and
 * needsRecover read the same file, so setSaveMode must be called before starting or loading for
 * all of them to use one file.
 */
package cn.evledex.android.calendar.draft;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.database.model.CCalendar;
import cn.evledex.android.calendar.dragsort.model.EditBlockEntityFactory;
import cn.evledex.android.calendar.dragsort.model.ParsableEditBlockEntity;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.ui.EventTag;
import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.util.SharedPreferencesUtils;
import cn.evledex.android.library.app.BaseApplication;
import cn.evledex.android.library.util.EvtLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 滚动保存的后台服务
 * 服务创建时启动定时器，定时发送保存广播，服务销毁时终止定时器。
 *
 * 通过Intent传入的参数：
 * intent.putExtra("ok_flag", 0 或 1);
 * intent.putExtra("stop_service", true 或 false);
 */
public class AutoSaveService extends Service {

	private static final String TAG = "AutoSaveService";
	private static final String AUTO_SAVE_PREFS_NAME = "auto_save";
	private static final String EDIT_PREFS_NAME_BASE = "edit_";
	private static final String OK_FLAG = "ok_flag";

	/** 编辑状态下，使用的配置文件名，区分草稿箱和编辑状态 */
	private static String prefsName = AUTO_SAVE_PREFS_NAME;
	/** 草稿信息 */
	private CMessage draftMessage;

	/** 默认草稿存储模式，true为编辑模式，false为新建模式，false时配置文件为 auto_save.xml */
	private static boolean customMode = false;
	
	/**
	 * Created in onCreate and cancelled in onDestroy, so there is one timer for each service
	 * lifetime rather than for each start command.
	 */
	private Timer saveTimer;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; binding is not supported.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		EvtLog.debug(TAG, "onCreate");

		startAutoSaveTimer();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops later SaveTask runs, so no save broadcasts are sent after the service is
		// destroyed.
		saveTimer.cancel();
		EvtLog.debug(TAG, "onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		EvtLog.debug(TAG, "onStartCommand: " + intent);
		int result;
		// A null intent carries no draft data, so it is passed straight to the base class.
		if (intent == null) {
			result = super.onStartCommand(intent, flags, startId);
		} else {
			// 保存单项数据
			CEvent event = (CEvent) intent.getSerializableExtra("CEvent");
			EvtLog.debug(TAG, "onStartCommand: " + event);
			// Each extra is optional. The event and block savers ignore null, and fee_desc is
			// written only when present. Because it is written after the event, a separate
			// fee_desc extra wins over the event's own fee description.
			saveEventDraft(event);
			ArrayList<ParsableEditBlockEntity> entityList = (ArrayList<ParsableEditBlockEntity>) intent
					.getSerializableExtra("edit_block");
			EvtLog.debug(TAG, "onStartCommand: " + entityList);
			saveBlockEntities(entityList);
			String feeDesc = intent.getStringExtra("fee_desc");
			EvtLog.debug(TAG, "feeDesc: " + feeDesc);
			if (feeDesc != null) {
				SharedPreferencesUtils.putPrefString("fee_desc", feeDesc, prefsName);
			}

			// -1 means ok_flag was absent. stop_service is only checked when ok_flag is present,
			// so a stop request without a flag is ignored.
			int okFlag = intent.getIntExtra("ok_flag", -1);
			if (okFlag != -1) {
				handleOkFlag(okFlag);

				// 需要时停止服务
				if (intent.getBooleanExtra("stop_service", false)) {
					stopSelf();
				}
			}
			EvtLog.debug(TAG, "Mode: " + prefsName);
			result = super.onStartCommand(intent, flags, startId);
		}
		return result;
	}

	/** okFlag为1时删除草稿，否则保存或更新草稿消息 */
	private void handleOkFlag(int okFlag) {
		// The flag is stored before anything else. With 0 it stays in the file, so needsRecover
		// later returns true. With 1 the whole file is deleted just below.
		SharedPreferencesUtils.putPrefInt(OK_FLAG, okFlag, prefsName);
		String gid = getDraftGid();
		// The gid is read before the file is deleted, so the read mark still reaches the right
		// message.
		if (okFlag == 1) {
			MsgController.markEventUpdateRead(this, gid);
			EvtLog.debug(TAG, "删除草稿消息" + gid);						
			SharedPreferencesUtils.deletePrefsFile(this, prefsName);
		} else {
			String title = getDraftTitle();
			// The message is created once per service instance, with type 101, group 10 and unread
			// state. After that it is saved again only when the draft title has changed.
			if (draftMessage == null) {
				CalendarApplication application = (CalendarApplication) getApplication();
				String accountName = application.getAccount().getAccount();
				draftMessage = new CMessage();
				draftMessage.setGid(gid)
						.setAccountName(accountName)
						.setSendTimestamp(System.currentTimeMillis())
						.setType(101)
						.setGroupId(10)
						.setTitle(title)
						.setRead(0)
						.setUserId(application.getAccount().getUserId());
				MsgController.saveMessage(this, draftMessage);
				EvtLog.debug(TAG, "保存草稿消息" + gid);
			} else if (!title.equals(draftMessage.getTitle())) {
				draftMessage.setTitle(title);
				// The old message for this gid is marked read before the retitled one is saved
				// again.
				MsgController.markEventUpdateRead(this, gid);
				MsgController.saveMessage(this, draftMessage);
				EvtLog.debug(TAG, "更新草稿消息" + gid);
			}
		}
	}
	
	/**
	 * true selects "edit_" plus spec, so spec "42" gives "edit_42". false selects "auto_save".
	 * This changes the file for every later save, load and recovery check.
	 */
	public static void setSaveMode(boolean mode, String spec) {
		if (mode) {
			prefsName = getEditPrefsName(spec);
		} else {
			prefsName = AUTO_SAVE_PREFS_NAME;
		}
		customMode = mode;
	}
	
	/**
	 * Each startService either creates the service or delivers a new intent to the running one,
	 * which then runs onStartCommand.
	 */
	public static void startAutoSave(Activity context) {
		Intent startIntent = new Intent(context, AutoSaveService.class);
		context.startService(startIntent);
	}

	public static void startAutoSaveWithFlag(Activity context, int okFlag) {
		Intent startIntent = new Intent(context, AutoSaveService.class);
		startIntent.putExtra("ok_flag", okFlag);
		context.startService(startIntent);
	}

	public static void startAutoSaveWithFlagAndStop(Activity context,
			int okFlag, boolean needStop) {
		Intent startIntent = new Intent(context, AutoSaveService.class);
		startIntent.putExtra("ok_flag", okFlag);
		startIntent.putExtra("stop_service", needStop);
		context.startService(startIntent);
	}

	/**
	 * A null event sends nothing at all, rather than an empty intent.
	 */
	public static void startAutoSaveWithEvent(Activity context, CEvent event) {
		if (event != null) {
			Intent startIntent = new Intent(context, AutoSaveService.class);
			startIntent.putExtra("CEvent", event);
			context.startService(startIntent);
		}
	}

	public static void startAutoSaveWithFeeDesc(Activity context, String feeDesc) {
		Intent startIntent = new Intent(context, AutoSaveService.class);
		startIntent.putExtra("fee_desc", feeDesc);
		context.startService(startIntent);
	}

	public static void startAutoSaveWithBlocks(Activity context,
			ArrayList<ParsableEditBlockEntity> entities) {
		if (entities != null) {
			Intent startIntent = new Intent(context, AutoSaveService.class);
			startIntent.putExtra("edit_block", entities);
			context.startService(startIntent);
		}
	}

	/**
	 * Stopping triggers onDestroy, which only cancels the timer. Nothing is saved or deleted here.
	 */
	public static void stopDraftService(Activity context) {
		Intent stopIntent = new Intent(context, AutoSaveService.class);
		context.stopService(stopIntent);
	}
	
	/**
	 * 从配置文件读取草稿日程
	 */
	public static CEvent loadDraftEvent(Context context) {
		CCalendar calendar = CalendarController.getCalendar(context,
				CalAccountSharedPrefUtils.loadAccount(context).getAccount());
		// The fallback is the row id of the current account's calendar, used when the draft stored
		// no calendar_id.
		long calendarId = SharedPreferencesUtils.getPrefLong(prefsName, "calendar_id", calendar.getRowId());
		String gid = SharedPreferencesUtils.getPrefString(prefsName, "gid", "");
		String title = SharedPreferencesUtils.getPrefString(prefsName, "title", "");
		int type = SharedPreferencesUtils.getPrefInt(prefsName, "type", 0);
		// Missing keys fall back to 15 minutes, alarm on, and the current time for start, end and
		// gather times.
		int minites = SharedPreferencesUtils.getPrefInt(prefsName, "minites", 15);
		int alarm = SharedPreferencesUtils.getPrefInt(prefsName, "alarm", 1);

		String name = SharedPreferencesUtils.getPrefString(prefsName, "nick_name", "");
		long dtstart = SharedPreferencesUtils.getPrefLong(prefsName, "start_time", System.currentTimeMillis());
		long dtend = SharedPreferencesUtils.getPrefLong(prefsName, "end_time", System.currentTimeMillis());
		String location = SharedPreferencesUtils.getPrefString(prefsName, "location", "");
		String geopoint = SharedPreferencesUtils.getPrefString(prefsName, "goe_point", "");
		// "content" holds the edit-block JSON written by saveBlockEntities, which becomes the
		// event description.
		String description = SharedPreferencesUtils.getPrefString(prefsName, "content", "");
		int maxPerson = SharedPreferencesUtils.getPrefInt(prefsName, "max_person", 0);
		long gatherTime = SharedPreferencesUtils.getPrefLong(prefsName, "gather_time", System.currentTimeMillis());
		String gatherAddress = SharedPreferencesUtils.getPrefString(prefsName, "gather_address", "");
		String gatherGeo = SharedPreferencesUtils.getPrefString(prefsName, "gather_geo", "");
		String fee = SharedPreferencesUtils.getPrefString(prefsName, "fee", "0");
		String feeDesc = SharedPreferencesUtils.getPrefString(prefsName, "fee_desc", "");
		int checkFlag = SharedPreferencesUtils.getPrefInt(prefsName, "check_flag", 0);
		String checkInfo = SharedPreferencesUtils.getPrefString(prefsName, "check_info", "");
		int eventStatus = SharedPreferencesUtils.getPrefInt(prefsName, "event_status", 0);
		String prepay = SharedPreferencesUtils.getPrefString(prefsName, "prepay", "0");
		String senderUserNumber = SharedPreferencesUtils.getPrefString(prefsName, "phone", "");
		String longitude = SharedPreferencesUtils.getPrefString(prefsName, "longitude", "0");
		String latitude = SharedPreferencesUtils.getPrefString(prefsName, "latitude", "0");
		String regionCode = SharedPreferencesUtils.getPrefString(prefsName, "regionCode", "");
		
		double fee2 = 0;
		double prepay2 = 0;
		double longitude2 = 0;
		double latitude2 = 0;
		// All four values are parsed in one try block, so a failure keeps the values already
		// parsed and leaves the rest at 0. For example, fee "12.5" and prepay "x" give fee 12.5
		// with prepay, longitude and latitude all 0.
		try {
			fee2 = Double.valueOf(fee);
			prepay2 = Double.valueOf(prepay);
			longitude2 = Double.valueOf(longitude);
			latitude2 = Double.valueOf(latitude);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		CEvent event = new CEvent();
		event
		.setCalendarSid(calendarId)
		.setGid(gid)
		.setTitle(title)
		.setType(type)
		.setMinutes(minites)
		.setHasAlarm(alarm)
		.setOwnerName(name)
		.setDtstart(dtstart)
		.setDtend(dtend)
		.setLocation(location)
		.setGeoPoint(geopoint)
		.setDescription(description)
		.setMaxPerson(maxPerson)
		.setGatherTime(gatherTime)
		.setGatherAddress(gatherAddress)
		.setGatherGeo(gatherGeo)
		.setFee(fee2)
		.setFeeDesc(feeDesc)
		.setCheckFlag(checkFlag)
		.setCheckInfo(checkInfo)
		.setEventStatus(eventStatus)
		.setPrepay(prepay2)
		.setSenderUserNumber(senderUserNumber)
		.setLongitude(longitude2)
		.setLatitude(latitude2)
		.setRegionCode(regionCode);
		return event;
	}
		
	/**
	 * 草稿未正常结束（ok_flag为0）时需要恢复
	 */
	public static boolean needsRecover(Activity activity) {
		EvtLog.debug(TAG, "requestRecover: " + prefsName);
		// The default of 1 makes a missing file, or a draft that finished with 1, report no
		// recovery. Only a stored 0 returns true.
		return SharedPreferencesUtils.getPrefInt(prefsName, OK_FLAG, 1) == 0;
	}

	/**
	 * 保存当前编辑信息
	 */
	private void saveEventDraft(CEvent event) {
		if (event != null) {
			EvtLog.debug(TAG, "saveCEvent: " + event);
			// All keys go into one editor and are written together by the synchronous commit
			// below. Mode 0 is a private file.
			SharedPreferences.Editor editor = BaseApplication.appContext.getSharedPreferences(prefsName,0).edit();
			SharedPreferencesUtils.putLongInEditor("calendar_id", event.getCalendarSid(), editor);
			SharedPreferencesUtils.putStringInEditor("gid", event.getGid(), editor);
			SharedPreferencesUtils.putStringInEditor("title", event.getTitle(), editor);
			SharedPreferencesUtils.putIntInEditor("type", event.getType(), editor);
			SharedPreferencesUtils.putStringInEditor("nick_name", event.getOwnerName(), editor);
			SharedPreferencesUtils.putIntInEditor("minites", event.getMinutes(), editor);
			SharedPreferencesUtils.putIntInEditor("alarm", event.getHasAlarm(), editor);
			SharedPreferencesUtils.putLongInEditor("start_time", event.getDtstart(), editor);
			SharedPreferencesUtils.putLongInEditor("end_time", event.getDtend(), editor);
			SharedPreferencesUtils.putStringInEditor("location", event.getLocation(), editor);
			SharedPreferencesUtils.putStringInEditor("goe_point", event.getGeoPoint(), editor);
			SharedPreferencesUtils.putIntInEditor("max_person", event.getMaxPerson(), editor);
			SharedPreferencesUtils.putLongInEditor("gather_time", event.getGatherTime(), editor);
			SharedPreferencesUtils.putStringInEditor("gather_address", event.getGatherAddress(), editor);
			SharedPreferencesUtils.putStringInEditor("gather_geo", event.getGatherGeo(), editor);
			// Doubles are stored as strings such as "12.5" and parsed back with Double.valueOf in
			// loadDraftEvent.
			SharedPreferencesUtils.putStringInEditor("fee", String.valueOf(event.getFee()), editor);
			SharedPreferencesUtils.putStringInEditor("fee_desc", event.getFeeDesc(), editor);
			SharedPreferencesUtils.putIntInEditor("check_flag", event.getCheckFlag(), editor);
			SharedPreferencesUtils.putStringInEditor("check_info", event.getCheckInfo(), editor);
			SharedPreferencesUtils.putIntInEditor("event_status", event.getEventStatus(), editor);
			SharedPreferencesUtils.putStringInEditor("prepay", String.valueOf(event.getPrepay()), editor);
			// A null number or region code is stored as absent, so it loads back as the empty default.
			SharedPreferencesUtils.putStringInEditor("phone", event.getSenderUserNumber(), editor);
			SharedPreferencesUtils.putStringInEditor("longitude", String.valueOf(event.getLongitude()), editor);
			SharedPreferencesUtils.putStringInEditor("latitude", String.valueOf(event.getLatitude()), editor);
			SharedPreferencesUtils.putStringInEditor("regionCode", event.getRegionCode(), editor);
			
			editor.commit();
		}
	}

	/**
	 * 保存新建日程时的编辑缓存
	 */
	private void saveBlockEntities(List<ParsableEditBlockEntity> entities) {
		if (entities != null) {
			// Serialized to JSON and stored under "content", the key loadDraftEvent reads as the
			// description.
			String editStr = EditBlockEntityFactory.toJson((ArrayList<ParsableEditBlockEntity>) entities);
			EvtLog.debug(TAG, "saveBlockEntities: " + editStr);
			SharedPreferencesUtils.putPrefString("content", editStr, prefsName);
		}
	}

	private void startAutoSaveTimer() {
		saveTimer = new Timer();
		// The first broadcast comes after 10,000 ms, then one every 30,000 ms, all sent on the
		// Timer's own thread.
		saveTimer.schedule(new SaveTask(this), 10000, 30000);
	}

	private String getDraftGid() {
		return SharedPreferencesUtils.getPrefString(prefsName, "gid", "");
	}

	private String getDraftTitle() {
		String title = SharedPreferencesUtils.getPrefString(prefsName, "title", "");
		// An empty title falls back by type: 0 uses a fixed string resource, and any other type
		// uses the tag name for that type.
		if (TextUtils.isEmpty(title)) {
			int type = SharedPreferencesUtils.getPrefInt(prefsName, "type", 0);
			if (type == 0) {
				title = getResources().getString(R.string.event_search_sort_title);
			} else {
				title = EventTag.getName(this, type);
			}
		}
		return title;
	}

	/**
	 * Static nested class with an explicit service reference. It only broadcasts; the prefs file
	 * changes only when a start intent reaches onStartCommand.
	 */
	static class SaveTask extends TimerTask {

		AutoSaveService service;
		
		SaveTask(AutoSaveService service) {
			this.service = service;
		}

		@Override
		public void run() {
			EvtLog.debug(TAG, "发送定时保存广播");
			Intent intent = new Intent("cn.evledex.android.calendar.TIMER_SAVE");
			service.sendBroadcast(intent);

		}
	}

	public static String getEditPrefsName(String docId) {
		return EDIT_PREFS_NAME_BASE + docId;
	}
	
	/**
	 * Clears the new-event file, then looks in the shared_prefs directory next to the files
	 * directory. list() returns null when the directory is missing, which the loop condition
	 * handles.
	 */
	public static void clearDrafts() {
		SharedPreferencesUtils.clearPrefs(AUTO_SAVE_PREFS_NAME);
		// 编辑草稿存在"edit_<gid>"中
		String[] names = new File(BaseApplication.appContext.getFilesDir().getParent(), "shared_prefs").list();
		for (int i = 0; names != null && i < names.length; i++) {
			// Strips the 4-character ".xml" suffix to get the prefs name, so "edit_42.xml" becomes
			// "edit_42".
			if (names[i].startsWith(EDIT_PREFS_NAME_BASE) && names[i].endsWith(".xml")) {
				SharedPreferencesUtils.clearPrefs(names[i].substring(0, names[i].length() - 4));
			}
		}
	}
}
