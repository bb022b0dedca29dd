/*
 * Shows one calendar event in a detail screen and drives the actions on it: edit, copy, delete,
 * vote, share, publish, reminders, navigation, discussion and participants. The event comes from
 * an intent extra, a local row id or a gid, and is refreshed from the server once the window
 * attaches. Network calls go through the application HTTP proxy. Worker threads and the static
 * listener classes send numbered messages (256 to 272) that handleMessage switches on to update
 * views. Actions that need the server copy check that the event is synced and not dirty. If it is
 * not, putEvent uploads it first, and PutEventReceiverListener continues the action according to
 * its receiver type.
 */
package cn.evledex.android.calendar.event.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.chat.DiscussActivity;
import cn.evledex.android.calendar.chat.net.ImGroupInfoResponse;
import cn.evledex.android.calendar.chat.net.ImNetController;
import cn.evledex.android.calendar.chat.net.entity.ImDiscussJoinGroupEntity;
import cn.evledex.android.calendar.chat.net.entity.ImDiscussOutGroupEntity;
import cn.evledex.android.calendar.chat.net.parsers.ImGroupInfoParser;
import cn.evledex.android.calendar.chat.net.type.ImGroupType;
import cn.evledex.android.calendar.cost.CostDetailActivity;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.data.account.LoginUtils;
import cn.evledex.android.calendar.draft.AutoSaveService;
import cn.evledex.android.calendar.dragsort.model.ParsableEditBlockEntity;
import cn.evledex.android.calendar.dragsort.model.PhotoEditBlockEntity;
import cn.evledex.android.calendar.dragsort.model.PhotoEditEntity;
import cn.evledex.android.calendar.dragsort.ui.PhotoViewerActivity;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.model.ContentTypeParser;
import cn.evledex.android.calendar.event.net.EventNetController;
import cn.evledex.android.calendar.event.net.PutEventResponse;
import cn.evledex.android.calendar.event.net.QueryEventResponse;
import cn.evledex.android.calendar.event.net.ShareEventResponse;
import cn.evledex.android.calendar.event.net.entity.ContentType;
import cn.evledex.android.calendar.event.net.entity.PutEventEntity;
import cn.evledex.android.calendar.event.net.entity.QueryEventEntity;
import cn.evledex.android.calendar.event.net.entity.SetEventStatusEntity;
import cn.evledex.android.calendar.event.net.entity.ShareEventEntity;
import cn.evledex.android.calendar.event.net.parsers.PutEventParser;
import cn.evledex.android.calendar.event.net.parsers.QueryEventParser;
import cn.evledex.android.calendar.event.net.parsers.ShareEventParser;
import cn.evledex.android.calendar.event.net.type.EventType;
import cn.evledex.android.calendar.im.db.ImDbMsgController;
import cn.evledex.android.calendar.im.utils.ImPreferenceUtils;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.main.ui.BaseActivity.ViewDisplayType;
import cn.evledex.android.calendar.map.ui.NavigationActivity;
import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.participate.ParticipateController;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.participate.ui.ParticipateActivity;
import cn.evledex.android.calendar.statistics.StatisticsController;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.calendar.tasks.CalendarThreadFactory;
import cn.evledex.android.calendar.ui.MyContactsActivity;
import cn.evledex.android.calendar.ui.popup.PopupMenu;
import cn.evledex.android.calendar.ui.popup.PopupMenuItem;
import cn.evledex.android.calendar.ui.widget.BadgeView;
import cn.evledex.android.calendar.ui.widget.ContentView;
import cn.evledex.android.calendar.ui.widget.ContentView.ImageClickListener;
import cn.evledex.android.calendar.upload.UploadController;
import cn.evledex.android.calendar.upload.db.CPhoto;
import cn.evledex.android.calendar.userinfo.LoginActivity;
import cn.evledex.android.calendar.util.BroadcastReceiverUtils;
import cn.evledex.android.calendar.util.ContactsHelper;
import cn.evledex.android.calendar.util.DateFormatUtil;
import cn.evledex.android.calendar.util.EventUtils;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.NumberFormatUtil;
import cn.evledex.android.calendar.util.ServerFieldUtils;
import cn.evledex.android.calendar.util.ShareEventHelper;
import cn.evledex.android.calendar.util.ShortUrlUtil;
import cn.evledex.android.calendar.util.SharedPreferencesUtils;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.vote.ui.VoteDetailActivity;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 活动详情
 * <p/>
 */
public class EventDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Title-bar menu icon, and also the anchor view that showMoreMenu shows the popup against.
	 */
	private ImageView menuButton;
	private ImageView tagIcon;
	private TextView titleText;
	private TextView infoText;
	private TextView dateText;
	private TextView phoneText;
	private ImageView phoneIcon;
	private ImageButton alarmButton;
	private View addressLayout;
	private TextView addressText;
	private ImageButton addressButton;
	
	private View sectionView;
	private TextView inviteText;
	private TextView attendeeCountText;
	private TextView remindText;
	private ImageButton statisticsButton;
	/**
	 * Created lazily the first time message 265 arrives, so it stays null until then.
	 */
	private BadgeView statisticsBadge;
	/**
	 * Holds photo views tagged with each photo's MD5; message 263 finds them by that tag to show
	 * or hide upload spinners.
	 */
	private ViewGroup photoContainer;
	private FrameLayout contentContainer;
	private TextView contentText;
	private Button actionButton;
	private ImageView discussButton;
	/**
	 * Created lazily the first time message 259 arrives, attached to the discuss button.
	 */
	private BadgeView commentBadge;
	private ImageView shareButton;
	
	private TextView placeText;
	private ImageButton navigateButton;
	private TextView timeText;
	private ImageButton reminderButton;
	private TextView costText;
	
	/** 当前活动数据 */
	CEvent event;
	/** 邀请人 */
	CAttendees inviter;
	/**
	 * Read from the "submit_success" extra; when true and the user is logged in, onCreate opens
	 * ShareActivity with type 1.
	 */
	private boolean submitSuccess;
	/**
	 * True between onResume and onPause.
	 */
	private boolean resumed;
	/** 活动内容解析出的内容块 */
    private List<ParsableEditBlockEntity> editBlocks;
	
	/**
	 * Loaded in onCreate and reloaded in onResume while not logged in; its sid and token go with
	 * every request this screen sends.
	 */
	CalAccount account;
	/** 是否登录 */
	boolean loggedIn;
	/** 参与人 */
	private final ArrayList<CAttendees> attendees = new ArrayList<CAttendees>();
	/** 上下文 */
	EventDetailActivity activity = this;
	Dialog dialog;
	/**
	 * Id of the clicked share view, stored so that shareListener can still use the chosen share
	 * target after the network round trip completes.
	 */
	int shareType;
	
	/**
	 * If the server copy is current (synced is 1 and dirty is not 1), builds a short URL from the
	 * event sign and shares at once. Otherwise it uploads with RECEIVER_REAL. On success that
	 * listener calls shareEvent, and shareListener then shares with the server URL.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			shareType = v.getId();
			if (dialog != null)
				dialog.dismiss();
			// The dialog is dismissed first, so a user who is not logged in only sees it close and
			// nothing is shared.
			if (!loggedIn)
				return;
			if (event.getSynced() == 1 && event.getDirty() != 1) {
                ShareEventHelper helper = new ShareEventHelper(activity);
				String shortUrl = ShortUrlUtil.buildShortUrl(event.getEventSign());
				showProgressDialog(R.string.msg_sharing);
                helper.onShareItemClick(getString(R.string.share_event_format, event.getTitle()), shortUrl, shareType);
			} else {
				showProgressDialog(R.string.msg_sharing);
				EvtLog.debug(TAG, "活动未提交，无法执行分享");
				putEvent(activity, account.getSid(), account.getToken(), event, PutEventReceiverListener.RECEIVER_REAL);
			}
		}
	};
	
	/** 分享回调 */
	private IReceiverListener shareListener = new IReceiverListener() {

		@Override
		public void onReceive(AEntity aentity) {
			// Closes the "sharing" progress dialog opened before the upload or share request.
			dismissProgressDialog();
			ShareEventEntity entity = (ShareEventEntity) aentity;
			// On success the URL returned by the server is shared, instead of a locally built
			// short URL.
			if (entity.success && entity.mType != null) {
				ShareEventResponse response = (ShareEventResponse) entity.mType;
                ShareEventHelper helper = new ShareEventHelper(activity);
                helper.onShareItemClick(getString(R.string.share_event_format, event.getTitle()), response.url, shareType);
			} else {
				showToast(R.string.msg_share_fail);
			}
		}
		
	};
	
	/**
	 * False while any photo of this event is still queued or uploading (status 0 or 1). It starts
	 * true, onCreate clears it for upload_status 1, and message 263 updates it. It gates the Edit
	 * menu item.
	 */
	private boolean uploadFinished = true;
	
	/**
	 * Opens the cost detail screen for this event in creator display mode.
	 */
	private void openCostDetail() {
		Intent intent = new Intent();
		CostDetailActivity.putEventExtras(intent, event, ViewDisplayType.FOR_CREATER);
		intent.setClass(activity, CostDetailActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.hold, 0);
	}
	
	/**
	 * Status 1 marks the inviter, the same value QueryCAttendeesRunnable treats as the inviter
	 * when it reads attendees from the database.
	 */
	private CAttendees createAttendee(String name) {
		CAttendees attendees = new CAttendees();
		attendees.setAttendeesName(name).setAttendeesStatus(1);
		return attendees;
	}

	/**
	 * Flattens the photos of every photo block, in block order, so the index counts across blocks.
	 * With blocks of 2 and 3 photos, index 3 is the second photo of the second block. Image clicks
	 * come only from the ContentView built in bindContent, which also sets editBlocks.
	 */
	private void openPhotoViewer(int index) {
		ArrayList<PhotoEditEntity> photoList = new ArrayList<PhotoEditEntity>();
		
		for (int i = 0; i < editBlocks.size(); i++) {
			ParsableEditBlockEntity entity = editBlocks.get(i);
			if (entity != null && entity instanceof PhotoEditBlockEntity) {
				ArrayList<PhotoEditEntity> entityList = ((PhotoEditBlockEntity) entity).getPhotoList();
				
				if (entityList != null) {
					// Photo names stay as stored; the viewer turns them into URLs.
					photoList.addAll(entityList);		
				}
			}
		}
		
		// 如果下标越界了，就显示最后一张
		if (index >= photoList.size()) {
			index = photoList.size() - 1;
		}
		
		Intent intent = new Intent();
		intent.setClass(activity, PhotoViewerActivity.class);
		PhotoViewerActivity.putPhotoExtras(intent, photoList, index);
		startActivity(intent);
		overridePendingTransition(R.anim.hold, R.anim.shrink_in);
	}
	
	/**
	 * Changes only the in-memory event and the button state; the button is selected only when
	 * hasAlarm is 1.
	 */
	private void updateReminder(int hasAlarm, int minutes) {
		event.setHasAlarm(hasAlarm);
		event.setMinutes(minutes);
		reminderButton.setSelected(hasAlarm == 1);
	}
	
	/**
	 * With auto_edit set, onCreate opens CreateEventActivity in auto-draft mode at once if the
	 * event status is 0; otherwise it reports the event can't be edited and closes.
	 */
	public static void startForAutoEdit(Activity cxt, CEvent event) {
		Intent intent = new Intent();
		intent.putExtra("CEvent", event);
		intent.setClass(cxt, EventDetailActivity.class);
		intent.putExtra("auto_edit", true);
		cxt.startActivity(intent);
		cxt.overridePendingTransition(R.anim.hold, R.anim.extend_in);
	}

	/**
	 * Saves the given event together with the current inviter on the application executor, off the
	 * UI thread. It stores the event parameter, which may be a clone, while the log line shows the
	 * field.
	 */
	private void putEventOnLocal(final Context context, final CEvent event) {
		EvtLog.info(TAG, "putEventOnLocal: " + this.event);
        CalendarApplication.from(context).getExecutor().submit(new CalendarRunnable() {
			
			@Override
			public void runImpl() {
				EventController.addEventWithAttendee(context, event, inviter);
			}
		});
	}
	
	/**
	 * Uploads the event with its inviter name, empty if none is known. receiverType tells
	 * PutEventReceiverListener what to do after the response: share, invite, open participants or
	 * show the QR code.
	 */
	private void putEvent(final Context cxt, String sid, String token, final CEvent event, final int receiverType) {
        String inviterName = inviter != null ? inviter.getAttendeesName() : "";
		PutEventParser parser = new PutEventParser();
		PutEventReceiverListener listener = new PutEventReceiverListener(this, cxt, event, receiverType);
		PutEventEntity e = new PutEventEntity(cxt, parser, listener);
		e.setRequestObj(ServerFieldUtils.toPutEventAloneRequest(sid, token, inviterName, event));
		CalendarApplication.getHttpProxy().send(e);
	}

	/**
	 * Fetches the event for gid from the server. QueryEventsReceiverListener stores the result
	 * locally and posts messages 257 and 256 to rebind the screen.
	 */
	final void queryEvent(Context cxt, String sid, String token, String gid) {
		QueryEventParser parser = new QueryEventParser();
		QueryEventsReceiverListener listener = new QueryEventsReceiverListener(this, gid);
		QueryEventEntity entity = new QueryEventEntity(cxt, parser, listener);
		entity.setRequestObj(EventNetController.createQueryEventRequestForGids(sid, token, gid));
		CalendarApplication.getHttpProxy().send(entity);
	}
	
	/**
	 * Asks the server to change the event status. SetEventStatusReceiver applies the new status
	 * locally only if the call succeeds.
	 */
	private void setEventStatus(Context context, String sid, String token, String gid, int status) {
		SetEventStatusEntity entity = new SetEventStatusEntity(context, new CommonParser(), new SetEventStatusReceiver(this, status));
		entity.setRequestObj(EventNetController.createSetEventStatusRequest(sid, token, gid, status));
		CalendarApplication.getHttpProxy().send(entity);
	}
	
	/**
	 * Replaces the displayed event and redraws every event view, so it needs initViews to have
	 * run. this.event must be assigned first because bindContent, bindTimeAndPlace and
	 * updateStatusButton read the field, not the parameter.
	 */
	private void bindEvent(CEvent event) {
		this.event = event;
		EvtLog.info(TAG, this.event.toString());
		titleText.setText(this.event.getTitle());
		tagIcon.setImageResource(EventTag.getImageRes(this.event.getType()));
		infoText.setText(this.event.getOwnerName());
		String phoneNumber = this.event.getSenderUserNumber();
		phoneText.setText(phoneNumber);
		// The whole phone row is hidden when there is no number, so the dial icon can't be tapped
		// with an empty number.
		if (TextUtils.isEmpty(phoneNumber)) {
		    findViewById(R.id.phone_layout).setVisibility(View.GONE);
		} else {
		    findViewById(R.id.phone_layout).setVisibility(View.VISIBLE);
		}
		// Combines the full start date-time with a range text that DateFormatUtil builds from
		// start and end.
		String dateStr = getString(R.string.time_format, 
				DateFormatUtil.formatTime(this.event.getDtstart(), "yyyy年MM月dd日 HH:mm"), 
				DateFormatUtil.formatTimeWithDate(this.event.getDtstart(), this.event.getDtend()));
		dateText.setText(dateStr);
		
		if (StringUtil.isEmpty(this.event.getLocation())) {
			addressLayout.setVisibility(View.GONE);
			addressText.setText("");
		} else {
			addressLayout.setVisibility(View.VISIBLE);
			addressText.setText(this.event.getLocation());
		}
		// The address button is enabled only when a geo point exists, because navigateToAddress
		// passes that point to the navigation screen.
		boolean hasGeoPoint = !StringUtil.isEmpty(this.event.getGeoPoint());
		addressButton.setSelected(hasGeoPoint);
		addressButton.setEnabled(hasGeoPoint);
		// Formatted fee followed by the currency unit string.
		costText.setText(NumberFormatUtil.formatNumber(this.event.getFee()) + getString(R.string.money_unit));
		
		bindContent();
		updateReminder(this.event.getHasAlarm(), this.event.getMinutes());
		
		int maxPerson = this.event.getMaxPerson();
		// A positive maxPerson shows the attendee limit; zero or a negative value hides the line.
		if (maxPerson > 0) {
			String max = getString(R.string.desc_attendees_max, maxPerson);
			remindText.setText(max);
			remindText.setVisibility(View.VISIBLE);
		} else {
			remindText.setText("");
			remindText.setVisibility(View.GONE);
		}

		bindTimeAndPlace();
		updateStatusButton();
		findViewById(R.id.time).requestFocus();
	}
	
	/**
	 * activityfrom=1 makes the discuss button go back instead of opening a new DiscussActivity.
	 */
	public static void startFromActivity(Activity cxt, CEvent event) {
		Intent intent = new Intent();
		intent.setClass(cxt, EventDetailActivity.class);
		intent.putExtra("CEvent", event);
		intent.putExtra("activityfrom", 1);
		cxt.startActivity(intent);
		cxt.overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
	}
	
	/**
	 * upload_status 1 marks photo upload as unfinished, which disables editing; onCreate uses 2
	 * when the extra is absent.
	 */
	public static void startWithUploadStatus(Activity cxt, int uploadStatus, CEvent event) {
		Intent intent = new Intent();
		intent.setClass(cxt, EventDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("CEvent", event);
		bundle.putInt("upload_status", uploadStatus);
		intent.putExtras(bundle);
		cxt.startActivity(intent);
		cxt.overridePendingTransition(R.anim.hold, R.anim.extend_in);
	}
	
	/**
	 * 分享活动
	 * @param loginAccount
	 * @param password
	 * @param gid
	 */
	private void shareEvent(String loginAccount, String password, String gid) {
		// Callers pass the account sid and token as loginAccount and password; the reply is
		// handled by shareListener.
		ShareEventParser shareParser = new ShareEventParser();
		ShareEventEntity shareEventEntity = new ShareEventEntity(this,
				shareParser, shareListener);
		shareEventEntity.setRequestObj(EventNetController.createShareEventRequest(loginAccount,
				password, gid));
		CalendarApplication.getHttpProxy().send(shareEventEntity);
	}
	
	/**
	 * Counts people, not rows: an entry with userNum above 1 adds userNum, otherwise it adds 1.
	 * For example, userNum 3, 0 and 1 gives 3+1+1 = 5. A null or empty list returns early and
	 * leaves the previous text.
	 */
	private void showInviters(ArrayList<CAttendees> inviters) {
		EvtLog.info(TAG, "setInviterForCEVent: " + inviters);
		if (inviters == null || inviters.isEmpty()) {
			return;
		}

		int count = 0;
		for (CAttendees att : inviters) {
			int userNum = att.getUserNum();
			if (userNum > 1) {
				count += userNum;
			} else {
				++count;
			}
		}
		
		String attStr = getString(R.string.attendee_count, count);
		attendeeCountText.setText(attStr);
		
		ContactsHelper helper = new ContactsHelper(activity);
		helper.showAttendees(inviters, true, inviteText);
	}

	/**
	 * The local titleText is the title-bar caption and shadows the field of the same name, which
	 * shows the event title.
	 */
	private void initTitleBar() {
		TextView titleText = (TextView) findViewById(R.id.title);
		ImageView backButton = (ImageView) findViewById(R.id.back);
		menuButton = (ImageView) findViewById(R.id.menu);
		menuButton.setImageResource(R.drawable.title_more_selector);

		titleText.setText(R.string.title_detail);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMoreMenu();
			}
		});
	}
	
	/**
	 * Sends a user who is not logged in to the login screen. Otherwise it opens the contact picker
	 * with the event, the host name and the current attendee list, which is the list message 256
	 * keeps filled.
	 */
	private void inviteContacts(ArrayList<CAttendees> attendees) {
		if (!loggedIn) {
			EvtLog.info(TAG, "未登录，不能发起邀请");
			LoginActivity.start(activity);
			return;
		}

		Intent intent = new Intent();
		intent.setClass(activity, MyContactsActivity.class);
		String hostName = inviter != null ? inviter.getAttendeesName() : "";
        MyContactsActivity.putInviteExtras(intent, event, hostName, attendees);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
	}
	
	/**
	 * Request code 11 makes onActivityResult rebind the CEvent returned by the editor. The inviter
	 * is put even when null, and autoSave is passed as auto_draft.
	 */
	private void openCreateEvent(boolean autoSave) {
		Intent intent = new Intent(activity, CreateEventActivity.class);
		Bundle bundle = new Bundle();
        if (event != null) {
            bundle.putSerializable("CEvent", event);
        }
		bundle.putSerializable("CAttendees", inviter);
		bundle.putBoolean("auto_draft", autoSave);
		intent.putExtras(bundle);
		startActivityForResult(intent, 11);
		overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
	}
	
	/**
	 * A gather time of 0 falls back to the start time. An empty gather address falls back to the
	 * event location and geo point together, so a gather geo is never paired with the main
	 * address. The place row is hidden when both addresses are empty.
	 */
	private void bindTimeAndPlace() {
		long gatherTime = event.getGatherTime();
		String gatherAddress = event.getGatherAddress();
		String gatherGeo = event.getGatherGeo();
		if (gatherTime == 0) {
			gatherTime = event.getDtstart();
		}
		if (StringUtil.isEmpty(gatherAddress)) {
			gatherAddress = event.getLocation();
			gatherGeo = event.getGeoPoint();
		}
		String gatherTimeStr = DateFormatUtil.formatTime(gatherTime, "yyyy年MM月dd日 HH:mm");
		timeText.setText(gatherTimeStr);
		
		View placeLayout = findViewById(R.id.place_layout);
		if (!StringUtil.isEmpty(gatherAddress)) {
			placeText.setText(gatherAddress);
			navigateButton.setSelected(!StringUtil.isEmpty(gatherGeo));
			navigateButton.setEnabled(!StringUtil.isEmpty(gatherGeo));
			placeLayout.setVisibility(View.VISIBLE);
		} else {
			placeLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads the account fresh from shared preferences instead of using the field. On success it
	 * records the gid against the returned group id (empty if the group is null) and the event
	 * title.
	 */
	private void joinGroup(final String gid) {
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(activity);
		String loginAccount = account.getSid();
		String password = account.getToken();
		showProgressDialog(R.string.msg_progress_wait);
		ImDiscussJoinGroupEntity entity = new ImDiscussJoinGroupEntity(activity, new ImGroupInfoParser(), new IReceiverListener() {

			@Override
			public void onReceive(AEntity aentity) {
				dismissProgressDialog();
				ImDiscussJoinGroupEntity entity = (ImDiscussJoinGroupEntity) aentity;
				if (entity.success && entity.mType != null) {
					ImGroupInfoResponse response = (ImGroupInfoResponse) entity.mType;
					ImGroupType group = response.getGroup();
					String csid = group != null ? group.getGroupId() : "";
					ImPreferenceUtils.saveReceivedDiscussInfo(activity, gid, csid, event.getTitle());
					showToast(R.string.prompt_group_success);
				} else {
					showToast(R.string.prompt_group_fail);
				}
			}
		});
		entity.setRequestObj(ImNetController.createJoinGroupRequest(loginAccount, password, gid));
		CalendarApplication.getHttpProxy().send(entity);
	}
	
	/**
	 * On success it clears the stored discussion message id for gid and deletes this user's local
	 * discussion messages, but only when an account is stored and gid is non-empty.
	 */
	private void quitGroup(final String gid) {
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(activity);
		String loginAccount = account.getSid();
		String password = account.getToken();
		showProgressDialog(R.string.msg_progress_wait);
		ImDiscussOutGroupEntity entity = new ImDiscussOutGroupEntity(activity, new CommonParser(), new IReceiverListener() {

			@Override
			public void onReceive(AEntity aentity) {
				dismissProgressDialog();
				ImDiscussOutGroupEntity entity = (ImDiscussOutGroupEntity) aentity;
				if (entity.success) {
					ImPreferenceUtils.clearReceivedDiscussMsgId(activity, gid);
                    CalAccount account = CalAccountSharedPrefUtils.loadAccount(activity);
                    if (account != null && !StringUtil.isEmpty(gid)) {
                        ImDbMsgController.clearDiscussFromDB(activity, account.getUserId(), gid);
                    }
					showToast(R.string.prompt_group_success);
				} else {
					showToast(R.string.prompt_group_fail);
				}
			}
		});
		entity.setRequestObj(ImNetController.createOutGroupRequest(loginAccount, password, gid));
		CalendarApplication.getHttpProxy().send(entity);
	}
	
	/**
	 * 绑定活动内容<br/>
	 * 先尝试使用ContentTypeParser进行解析，如果解析成功，就显示图片和文字，否则显示整个作为文本进行显示
	 */
	private void bindContent() {
		// An empty description clears the block container and shows the plain text view. A
		// description that does not parse into any content types is shown whole as text.
		String content = event.getDescription();
		
		if (StringUtil.isEmpty(content)) {
			contentContainer.removeAllViews();
			contentText.setVisibility(View.VISIBLE);
		} else {
			ContentTypeParser parser = new ContentTypeParser();
			List<ContentType> contentTypes = parser.parse(content);
			
			EvtLog.info(TAG, contentTypes.toString());
			
			if (contentTypes.isEmpty()) {
				contentContainer.removeAllViews();
				contentText.setText(content);
				contentText.setVisibility(View.VISIBLE);
			} else {
				contentText.setVisibility(View.GONE);
				List<ParsableEditBlockEntity> entities = new ArrayList<ParsableEditBlockEntity>();
				ParsableEditBlockEntity blockEntity;
				for (int i = 0; i < contentTypes.size(); i++) {
					ContentType type = contentTypes.get(i);
					blockEntity = ServerFieldUtils.fromContentType(type);
					entities.add(blockEntity);
				}
				
				ContentView contentView = new ContentView(activity);
				contentView.setImageClickListener(new ImageClickListener() {
					
					@Override
					public void onImageClick(View v) {
						// The view tag holds the photo's index across all photo blocks, which
						// openPhotoViewer resolves against editBlocks.
						int index = (Integer) v.getTag();
						EvtLog.info(TAG, "index: " + index);
						openPhotoViewer(index);
					}
				});
				contentView.setEntities(entities, true);
				
				// Clearing before adding keeps a second bindEvent call, for example after editing,
				// from stacking an extra content view.
				contentContainer.removeAllViews();
				contentContainer.addView(contentView);
				editBlocks = entities;
			}
		}
	}
	
	/**
	 * Status 0 enables the button as Publish. Statuses 1, 2 and 3 show sign-up stopped, in
	 * progress and finished, and disable the button.
	 */
	private void updateStatusButton() {
		int status = event.getEventStatus();
		if (status == 0) {
			actionButton.setEnabled(true);
			actionButton.setText(R.string.action_publish);
		} else {
			int strId = 0;
			if (status == 1) {
				strId = R.string.action_sign_up_stop;
			} else if (status == 2) {
				strId = R.string.action_in_progress;
			} else if (status == 3) {
				strId = R.string.action_finished;
			}
			actionButton.setText(strId);
			actionButton.setEnabled(false);
		}
	}
	
	/**
	 * Starts a new thread on each call. It runs on every onResume and after each server rebind
	 * (message 257).
	 */
	private void queryAttendees() {
		Thread thread = new CalendarThreadFactory("QueryInviter Thread").newThread(new QueryCAttendeesRunnable(this));
		thread.start();
	}

    /**
     * 显示弹出菜单
     */
	final void showMoreMenu() {
		PopupMenuItem item1 = new PopupMenuItem();
		// Editing is allowed only for status 0 events whose photo uploads have all finished.
		boolean editEnabled = event.getEventStatus() == 0 && uploadFinished;
		item1.setId(1).setTitle(activity, R.string.menu_edit).setBackground(activity, R.drawable.btn_menu_item_bg_top_selector).setArrow(
				activity, R.drawable.arrow_gray).setEnabled(editEnabled);
        ImPreferenceUtils.hadReceivedDiscussMsg(activity, event.getGid());
		PopupMenuItem item2 = new PopupMenuItem();
		item2.setId(2).setTitle(activity, R.string.menu_delete).setBackground(
				activity, R.drawable.btn_menu_item_bg_middle_selector);

		PopupMenuItem item3 = new PopupMenuItem();
		item3.setId(3).setTitle(activity, R.string.menu_vote).setBackground(
                activity, R.drawable.btn_menu_item_bg_center_selector);


        PopupMenuItem item4 = new PopupMenuItem();
        item4.setId(4).setTitle(activity, R.string.menu_copy).setBackground(
                activity, R.drawable.btn_menu_item_bg_bottom_selector);

        PopupMenu menu = new PopupMenu(activity);
		menu.addItem(item1);
		menu.addItem(item2);
		menu.addItem(item3);
        menu.addItem(item4);

		menu.setWidth(180);

		// Item ids map as follows: 1 opens the editor, 2 asks to delete, 3 opens the vote page for
		// the gid, 4 copies the event via editEvent.
		menu.setOnMenuItemClickListener(new PopupMenu.MenuItemClickListener() {

			@Override
			public void onMenuItemClick(int itemId) {
				if (itemId == 1) {
					openCreateEvent(false);
				}  else if (itemId == 2)  {
					confirmDelete();
				} else if (itemId == 3) {
					if (event == null)
                        return;
                    VoteDetailActivity.start(EventDetailActivity.this, event.getGid(), 0);
                } else if (itemId == 4) {
                    editEvent();
                }

			}
		});

		menu.show(menuButton);
	}
	
	final void confirmDelete() {

		DialogInterface.OnClickListener leaveListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Both dialog listeners read event when clicked and do nothing if it is null.
				if (event != null) {
					joinGroup(event.getGid());
				}
			}
		};

		DialogInterface.OnClickListener quitListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (event != null) {
					quitGroup(event.getGid());
				}
			}
		};

		UiHelper.createTwoButtonDialog(activity, 0, getResources().getString(R.string.tips_delete_activity), R.string.ok, R.string.cancel, quitListener,
				leaveListener).show();
	}
	
	/**
	 * Opens the editor in copy mode with this event and closes this screen. The later
	 * overridePendingTransition replaces the slide-out-bottom transition set inside
	 * finishWithAnimation.
	 */
	final void editEvent() {
		CreateEventActivity.startCopy(this, event);
		finishWithAnimation();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
	}
	
	/**
	 * Calls super.finish because finish() is overridden to call this method; calling finish() here
	 * would recurse.
	 */
	private void finishWithAnimation() {
		super.finish();
		overridePendingTransition(0, R.anim.slide_out_bottom);
	}
	
	/**
	 * Runs on a worker thread. A status 1 row becomes the inviter, status 2 rows stay, and all
	 * others are removed. The inviter is then moved to the front. For statuses [2, 1, 0, 2] the
	 * list becomes [inviter, first, fourth]. If several rows have status 1, the last one wins.
	 */
	static class QueryCAttendeesRunnable extends CalendarRunnable {

		final EventDetailActivity activity;

		QueryCAttendeesRunnable(EventDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void runImpl() {
			// With no event, or a null result from the database, no message is posted and the
			// attendee views keep their previous contents.
			if (activity.event != null) {
				List<CAttendees> attendeesList = ParticipateController.getAttendeesByEventKey(activity.activity, activity.event.getGid());
				EvtLog.info(activity.TAG, "参与人数据库查询结果：" + attendeesList);
				if (attendeesList != null) {
					Iterator<CAttendees> iter = attendeesList.iterator();
					while (iter.hasNext()) {
						CAttendees att = iter.next();
						if (att.getAttendeesStatus() == 1) {
							activity.inviter = att;
						} else if (att.getAttendeesStatus() != 2) {
							iter.remove(); //如果不是参与者，也不是发起人，就从列表中移除
						}
					}

					if (activity.inviter != null) {
						attendeesList.remove(activity.inviter);
						attendeesList.add(0, activity.inviter);
					}

					// A copy is sent, so the handler's list does not share a backing list with
					// this thread.
					Message msg = HandlerUtil.obtainMessage(256,
							new Object[] { new ArrayList<CAttendees>(attendeesList) });
					activity.sendMessage(msg);
				}
			}
		}
	}
	
	/**
	 * On success it marks the event clean and synced with the returned sign and saves a clone
	 * locally. The event is the object the caller passed, which is the displayed one, so the next
	 * tap takes the already-synced branch. It then continues according to receiverType.
	 */
	static class PutEventReceiverListener implements IReceiverListener {

		private Context context;
		final EventDetailActivity activity;
		private CEvent event;
		private int receiverType = -1;
		static final int RECEIVER_REAL = 17;
		static final int RECEIVER_PUBLISH_AFTER_DMS = 18;
		static final int RECEIVER_SAVE_AFTER_DMS = 19;
		static final int RECEIVER_TEST = 20;
		
		public PutEventReceiverListener(EventDetailActivity activity, Context context, CEvent event, int receiverType) {
	        this.activity = activity;
	        this.context = context;
			this.event = event;
			this.receiverType = receiverType;
		}
		
		@Override
		public void onReceive(AEntity aentity) {
			PutEventEntity entity = (PutEventEntity) aentity;
			String eventSign = null;
			boolean succeed = false;
			if (event != null && entity.success && entity.mType != null) {
				PutEventResponse response = (PutEventResponse) entity.mType;
				eventSign = response.eventSign;
				event.setDirty(0).setDeleted(0).setSynced(1).setEventSign(eventSign);
				// The clone lets the executor save a snapshot while the UI thread keeps using the
				// live event.
				CEvent e = (CEvent) event.clone();
				activity.putEventOnLocal(context, e);
				succeed = true;
			}
			
			switch (receiverType) {
			case RECEIVER_PUBLISH_AFTER_DMS:
				activity.dismissProgressDialog();
				if (succeed) {
					// 邀请联系人
					activity.handler.sendEmptyMessage(261);
				} else {
					activity.showToast(R.string.msg_change_status_fail);
				}
				break;
			case RECEIVER_SAVE_AFTER_DMS:
				activity.dismissProgressDialog();
				if (succeed) {
					// 打开参与人页面
					activity.handler.sendEmptyMessage(262);
				} else {
					activity.showToast(R.string.msg_add_participant_fail);
				}
				break;
			// The progress dialog is left open on success, because shareListener dismisses it once
			// the share request returns.
			case RECEIVER_REAL:
				if (succeed) {
					activity.shareEvent(activity.account.getSid(), activity.account.getToken(), activity.event.getGid());
				} else {
					activity.showToast(R.string.msg_share_fail);
				}
				break;
			case RECEIVER_TEST:
				activity.dismissProgressDialog();
				if (succeed) {
					// 显示二维码
					activity.handler.sendEmptyMessage(264);
				} else {
					activity.showToast(R.string.msg_show_qrcode_fail);
				}
				break;
			default:
				break;
			}
			
		}

	}
	
	/**
	 * Takes only the first returned event and converts it with this account's calendar row id. It
	 * keeps the alarm flag and minutes of the event on screen, marks it synced and clean, and
	 * stores it with its attendees. It then posts 257 before 256. A failed call or an empty result
	 * posts nothing.
	 */
	static class QueryEventsReceiverListener implements IReceiverListener {

	    final EventDetailActivity activity;
	    private String gid;
		
		public QueryEventsReceiverListener(EventDetailActivity activity, String gid) {
	        this.activity = activity;
	        this.gid = gid;
		}

		/**
		 * Looks up the local calendar for the logged-in account name and returns its row id.
		 */
		private long getCalendarRowId() {
	        return CalendarController.getCalendar(activity.activity, activity.account.getAccount()).getRowId();
		}
		
		@Override
		public void onReceive(AEntity aentity) {
			QueryEventEntity entity = (QueryEventEntity) aentity;
			if (entity.success && entity.mType != null) {
				QueryEventResponse response = (QueryEventResponse) entity.mType;

	            CEvent oldEvent = activity.event;
				
				List<EventType> events = response.events;
				if (events != null && events.size() != 0) {
					EventType eventType = events.get(0);
					CEvent event = ServerFieldUtils.toCEvent(eventType, getCalendarRowId());
					List<CAttendees> attendeesList = ServerFieldUtils.toCAttendees(eventType.inviter);
					
					// oldEvent is the displayed event read before the reply is applied, so local
					// reminder settings survive the server copy.
					event.setHasAlarm(oldEvent.getHasAlarm()).setMinutes(oldEvent.getMinutes());
					event.setDirty(0).setDeleted(0).setSynced(1);
					
					EventController.addEventWithAttendees(activity.activity, event, attendeesList);
					
					Message msg = HandlerUtil.obtainMessage(257, new Object[]{event});
					activity.sendMessage(msg);
					Message msg2 = HandlerUtil.obtainMessage(256, new Object[]{new ArrayList<CAttendees>(attendeesList)});
					activity.sendMessage(msg2);
				}
				
			}
		}

	}
	
	/**
	 * Loads this event's photo rows on a worker thread; any photo in status 0 or 1 makes the
	 * upload unfinished. For statuses [2, 1] the flag is false. Both the flag and the list go to
	 * message 263.
	 */
	static class QueryPhotoStatus extends CalendarRunnable {

		final EventDetailActivity activity;

		QueryPhotoStatus(EventDetailActivity activity) {
	        this.activity = activity;
		}

		@Override
		public void runImpl() {
			String gid = activity.event.getGid();
			if (gid == null) {
				EvtLog.debug(activity.TAG, "QueryPhotoStatus: gid为空");
				return;
			}
			List<CPhoto> photos = UploadController.getPhotos(activity.activity, gid);
			boolean uploadFinished = true;
			for (CPhoto p : photos) {
				if (p.getStatus() == 1 || p.getStatus() == 0) {
					uploadFinished = false;
				}
			}
			EvtLog.info(activity.TAG, "photos: " + photos + " uploadFinish: " + uploadFinished);
			
			Message msg = HandlerUtil.obtainMessage(263, new Object[]{uploadFinished, photos});
	        activity.handler.sendMessage(msg);
		}

	}
	
	/**
	 * Code 10 shows a "deleted" toast and re-queries the event without posting 272. Otherwise a
	 * success applies the status and saves locally, and message 272 carries the result so the
	 * button is redrawn only on success.
	 */
	static class SetEventStatusReceiver implements IReceiverListener {

	    final EventDetailActivity activity;
		int status;
		
		public SetEventStatusReceiver(EventDetailActivity activity, int status) {
	        this.activity = activity;
	        this.status = status;
		}

		@Override
		public void onReceive(AEntity aentity) {
			SetEventStatusEntity entity = (SetEventStatusEntity) aentity;
			if (entity.code == 10) {
				activity.dismissProgressDialog();
				activity.showToast(R.string.msg_activity_had_bean_deleted);
				activity.queryEvent(activity.activity, activity.account.getSid(), activity.account.getToken(), activity.event.getGid());
				return;
			}

			if (entity.success) {
	            activity.event.setEventStatus(status);
	            activity.putEventOnLocal(activity.activity, activity.event);

			} else {
				activity.showToast(R.string.msg_publish_failed);
			}
			Message msg = HandlerUtil.obtainMessage(272, entity.success);
	        activity.handler.sendMessage(msg);
		}

	}
	
	/**
	 * Listens for the app's message-changed and photo-changed broadcasts; both receivers are
	 * unregistered in onDestroy.
	 */
	private void registerReceivers() {
		IntentFilter filter1 = new IntentFilter("cn.evledex.android.calendar.MESSAGE_CHANGED");
		registerReceiver(messageReceiver, filter1);
		IntentFilter filter2 = new IntentFilter("cn.evledex.android.calendar.PHOTO_CHANGED");
		registerReceiver(photoReceiver, filter2);
	}
	
	/**
	 * Reads the comment count stored under this event's gid, defaulting to 0, and posts it as
	 * message 259.
	 */
	final void refreshCommentCount() {
		if (event == null)
			return;
        int commentCount = SharedPreferencesUtils.getPrefInt("comment_count_pref", event.getGid(), 0);
		Message msg = HandlerUtil.obtainMessage(259, commentCount);
		handler.sendMessage(msg);
	}
	
	/**
	 * The count is boxed as Long because message 265 casts its object to Long; an Integer would
	 * fail that cast.
	 */
	final void refreshStatistics() {
		if (event == null)
			return;
        int newNotices = StatisticsController.getCount(this, event.getGid());
		Message msg = HandlerUtil.obtainMessage(265, (long) newNotices);
		handler.sendMessage(msg);
	}
	
	/**
	 * Request code 10 makes onActivityResult apply the returned alarm flag and minutes.
	 */
	private void openReminder() {
		Intent intent = new Intent();
		intent.setClass(this, ReminderActivity.class);
		intent.putExtra("CEvent", event);
		startActivityForResult(intent, 10);
		overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
	}
	
	/**
	 * Relies on the event sign, which a successful upload sets before message 264 triggers this.
	 */
	private void showQRCode() {
		ShowQRCodeActivity.start(activity, event.getEventSign());
	}
	
	/**
	 * Sends a user who is not logged in to the login screen. Otherwise it opens ShareActivity with
	 * type 2 and also requests a share URL for the gid.
	 */
	private void shareActivity() {
		if (!loggedIn) {
			LoginActivity.start(activity);
			return;
		}
		
		ShareActivity.start(activity, event, 2);
		shareEvent(account.getSid(), account.getToken(), event.getGid());
	}
	
	/**
	 * The extra keys "address" and "gepPoint" must match the ones NavigationActivity reads;
	 * navigateToPlace uses the same keys.
	 */
	private void navigateToAddress() {
		Intent intent = new Intent(this, NavigationActivity.class);
		intent.putExtra("address", event.getLocation());
		intent.putExtra("gepPoint", event.getGeoPoint());
		startActivity(intent);
		overridePendingTransition(R.anim.hold, 0);
	}
	
	/**
	 * Uses the same fallback as bindTimeAndPlace, so the destination matches the place shown on
	 * screen.
	 */
	private void navigateToPlace() {
		String address = event.getGatherAddress();
		String geo = event.getGatherGeo();
		if (StringUtil.isEmpty(address)) {
			address = event.getLocation();
			geo = event.getGeoPoint();
		}
		
		Intent intent = new Intent(this, NavigationActivity.class);
		intent.putExtra("address", address);
		intent.putExtra("gepPoint", geo);
		startActivity(intent);
		overridePendingTransition(R.anim.hold, 0);
	}
	
	/**
	 * Started by the statistics button. If the event is already synced and clean, it opens
	 * participants directly. Otherwise it uploads first, and on success message 262 opens
	 * participants.
	 */
	private void saveEvent() {
		if (!loggedIn) {
			LoginActivity.start(activity);
			return;
		}

		if (event.getSynced() == 1 && event.getDirty() != 1) {
			openParticipants();
		} else {
			EvtLog.debug(TAG, "活动未提交，将调用 创建/更新活动 接口");
			showProgressDialog(R.string.msg_progress_wait);
			putEvent(activity, account.getSid(), account.getToken(), event, PutEventReceiverListener.RECEIVER_SAVE_AFTER_DMS);
		}
	}
	
	/**
	 * An already synced event gets a confirmation dialog and then status 1. Otherwise the upload
	 * runs first, and on success message 262 is not used; message 261 opens contact invitation
	 * instead.
	 */
	private void publishEvent() {
		if (!loggedIn) {
			LoginActivity.start(activity);
			return;
		}

		if (event.getSynced() == 1 && event.getDirty() != 1) {
			String msg = getString(R.string.publish_event_prompt);
			UiHelper.createSingleButtonDialog(activity, msg, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setEventStatus(activity, account.getSid(), account.getToken(), event.getGid(), 1);
				}
			}).show();
		} else {
			EvtLog.debug(TAG, "活动未提交，将调用 创建/更新活动 接口");
			showProgressDialog(R.string.msg_progress_wait);
			putEvent(activity, account.getSid(), account.getToken(), event, PutEventReceiverListener.RECEIVER_PUBLISH_AFTER_DMS);
		}
	}
	
	/**
	 * The nickname is only logged; the participant screen gets the gid, the inviter and creator
	 * display mode.
	 */
	private void openParticipants() {
		String nickname = inviter != null ? inviter.getAttendeesName() : "";
		EvtLog.info(TAG, "nickname: " + nickname + "\n" + event);
        ParticipateActivity.launchWithAttendees(this, event.getGid(), inviter, ViewDisplayType.FOR_CREATER);
    }

    /**
     * Receives the messages posted by the worker threads and network listeners and updates views
     * and state from them.
     */
    @Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 257: {
			// 显示网络查询到的活动
			Object[] objects = (Object[]) msg.obj;
			CEvent event = (CEvent) objects[0];
			// A null event means nothing could be shown, so the screen closes after a toast.
			if (event != null) {
				bindEvent(event);
				// Attendees are re-read from the database because the listener has just stored the
				// server's list there.
				queryAttendees();
			} else {
				showToast(R.string.msg_query_event_fail);
				finishWithAnimation();
			}
			break;
		}
		case 256: {
			// 显示参与人
			Object[] objects = (Object[]) msg.obj;
			ArrayList<CAttendees> inviters = (ArrayList<CAttendees>) objects[0];
			showInviters(inviters);
			// The final attendees list is refilled in place; message 261 later hands it to the
			// contact picker.
			if (inviters != null) {
				attendees.clear();
				attendees.addAll(inviters);
			}
			break;
		}
		case 259: {
			// 更新评论数
			if (commentBadge == null) {
				// The badge is attached to the discuss button on first use.
				commentBadge = new BadgeView(activity, discussButton);
			}
			int count = (Integer) msg.obj;
			if (count > 0) {
				commentBadge.setText(String.valueOf(count));
				commentBadge.show();
			} else {
				commentBadge.hide();
			}
			break;
		}
		case 261: {
			inviteContacts(attendees);
			break;
		}
		case 262: {
			openParticipants();
			break;
		}
		case 263: {
			// 更新图片上传状态
			Object[] msgObjs = (Object[]) msg.obj;
			// The first element is the upload-finished flag; the second is the list of photo rows.
			uploadFinished = (Boolean) msgObjs[0];
			if (msgObjs[1] != null) {
				List<CPhoto> photos = (List<CPhoto>) msgObjs[1];
				for (CPhoto photo : photos) {
					String tag = photo.getMd5();
					ViewGroup view = (ViewGroup) photoContainer.findViewWithTag(tag);
					if (view != null) {
						EvtLog.info(TAG, "通过md5值找到View：" + view + photo.getStatus());
						
						int uploadStatus = photo.getStatus();
						View loadingView = view.findViewById(R.id.loading_icon);
						// Queued or uploading photos (status 0 or 1) show the spinner. Any other
						// status hides it, and status -1 also hides the photo's first child view.
						if (uploadStatus == 1 || uploadStatus == 0) {
							if (loadingView != null) {
								loadingView.setVisibility(View.VISIBLE);
							}
						} else {
							if (loadingView != null) {
								loadingView.setVisibility(View.GONE);
							}
							if (uploadStatus == -1) {
								View view2 = view.getChildAt(0);
								view2.setVisibility(View.GONE);
							}
						}
					}
				}
			}
			break;
		}
		case 264: {
			showQRCode();
			break;
		}
		case 265: {
			// 更新统计数
			long count = (Long) msg.obj;
			if (statisticsBadge == null) {
				// Built on first use with the app's badge background color.
				statisticsBadge = new BadgeView(activity, statisticsButton);
				int badgeColor = getResources().getColor(R.color.badge_background_color);
				statisticsBadge.setBadgeBackgroundColor(badgeColor);
			}
			if (count > 0) {
				statisticsBadge.setText(String.valueOf(count));
				statisticsBadge.show();
			} else {
				statisticsBadge.hide();
			}
			break;
		}
		case 272: {
			// 设置活动状态结果
			boolean success = (Boolean) msg.obj;
			if (success) {
				updateStatusButton();
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Looks up every view and makes this activity the click handler for the tappable ones, so
	 * their taps reach the onClick switch by view id.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		initTitleBar();
		tagIcon = (ImageView) findViewById(R.id.type_icon);
		titleText = (TextView) findViewById(R.id.event_title);
		infoText = (TextView) findViewById(R.id.info_text);
		dateText = (TextView) findViewById(R.id.date_text);
		phoneText = (TextView) findViewById(R.id.phone_text);
		phoneIcon = (ImageView) findViewById(R.id.phone_icon);
		phoneIcon.setOnClickListener(activity);
		alarmButton = (ImageButton) findViewById(R.id.alarm_button);
		alarmButton.setOnClickListener(activity);
		addressLayout = findViewById(R.id.address_layout);
		addressLayout.setOnClickListener(activity);
		addressText = (TextView) findViewById(R.id.address_text);
		addressButton = (ImageButton) findViewById(R.id.address_button);
		addressButton.setOnClickListener(activity);

		sectionView = findViewById(R.id.total_section);
		inviteText = (TextView) findViewById(R.id.invite_text);
		attendeeCountText = (TextView) findViewById(R.id.attendee_count);
		remindText = (TextView) findViewById(R.id.remind_text);
		statisticsButton = (ImageButton) findViewById(R.id.statistics_button);
		statisticsButton.setOnClickListener(activity);
		photoContainer = (ViewGroup) findViewById(R.id.photo_layout);
		contentContainer = (FrameLayout) findViewById(R.id.content_layout);
		photoContainer.setOnClickListener(activity);
		contentText = (TextView) findViewById(R.id.content_text);
		actionButton = (Button) findViewById(R.id.action_button);
		actionButton.setText(R.string.action_publish);
		actionButton.setOnClickListener(activity);
		discussButton = (ImageView) findViewById(R.id.discuss_button);
		discussButton.setOnClickListener(activity);
		shareButton = (ImageView) findViewById(R.id.share_button);
        shareButton.setOnClickListener(activity);
		
		placeText = (TextView) findViewById(R.id.place_text);
		timeText = (TextView) findViewById(R.id.time_text);
		navigateButton = (ImageButton) findViewById(R.id.navigate_button);
		navigateButton.setOnClickListener(activity);
		reminderButton = (ImageButton) findViewById(R.id.reminder_button);
		reminderButton.setOnClickListener(activity);
		costText = (TextView) findViewById(R.id.cost);
		findViewById(R.id.cost_item).setOnClickListener(activity);
		
		// Applied last so the typeface reaches every text view found above.
		UiHelper.applyTypeface(activity, (ViewGroup) getWindow().getDecorView());
	}

	/** 定制退出动画 */
	@Override
	public void finish() {
		// Every finish(), including those in onCreate, goes through finishWithAnimation and slides
		// out toward the bottom.
		finishWithAnimation();
	}

	/**
	 * Request 10 returns from the reminder screen and request 11 from the event editor.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10) {
			if (data != null) {
				// Without explicit extras, the alarm defaults to on with 60 minutes.
				updateReminder(data.getIntExtra("has_alarm", 1), data.getIntExtra("minutes", 60));
			}
		} else if (requestCode == 11) {
			if (data != null) {
				CEvent newEvent = (CEvent) data.getSerializableExtra("CEvent");
				bindEvent(newEvent);
			}
		}
	}
	
	/**
	 * Refreshes from the server each time the window attaches. event is null if onCreate returned
	 * early, and then nothing is sent.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		EvtLog.info(TAG, "开始请求网络，更新数据");
		if (event != null) {
			queryEvent(activity, account.getSid(), account.getToken(), event.getGid());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_icon: {
			// Opens the dialer with the sender's number; the phone row is shown only when that
			// number is non-empty.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + event.getSenderUserNumber()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
		case R.id.address_button: {
			navigateToAddress();
			break;
		}
		case R.id.alarm_button: {
			openReminder();
			break;
		}
		case R.id.navigate_button: {
			navigateToPlace();
			break;
		}
		case R.id.reminder_button: {
			openReminder();
			break;
		}
		case R.id.discuss_button: {
			// When opened from the discussion screen (activityfrom=1), going back returns there
			// instead of opening another DiscussActivity.
			if (getIntent().getIntExtra("activityfrom", 0) == 1) {
				goBack();
			} else {
				DiscussActivity.start(this, event.getGid(), event.getTitle());
			}
			break;
		}
		case R.id.statistics_button: {
			// This button runs saveEvent, which opens participants once the event is on the
			// server.
			saveEvent();
            break;
		}
		case R.id.cost_item: {
			openCostDetail();
			break;
		}
		case R.id.action_button: {
			publishEvent();
			break;
		}
        case R.id.share_button: {
            shareActivity();
        }
		default:
			break;
		}
	}
	
	/**
	 * Loads the account and registers the receivers, then picks the event source in order: a
	 * CEvent extra, a row id, then a gid. With none of these it goes back, and for auto-edit it
	 * opens the editor with a fresh draft.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_detail);
		account = CalAccountSharedPrefUtils.loadAccount(this);
		loggedIn = LoginUtils.isAccountValid(this, account);
		registerReceivers();
		
		Intent intent = getIntent();
		boolean autoEdit = intent.getBooleanExtra("auto_edit", false);
		Serializable serializable = intent.getSerializableExtra("CEvent");
		long rowId = intent.getLongExtra("eventid", -1);
		String gid = intent.getStringExtra("gid");
		
		if (serializable instanceof CEvent) {
			String inviterName = intent.getStringExtra("inviter_nick_name");
			if (inviterName != null) {
				// The inviter name passed by the caller becomes an inviter entry with status 1.
				inviter = createAttendee(inviterName);
			}
			CEvent event = (CEvent) serializable;
			bindEvent(event);
			// For these two sources, attendees are queried here only when the event's longitude is
			// -1.
			if (event.getLongitude() == -1) {
				queryAttendees();
			}
		} else if (rowId != -1) {
			CEvent event = EventController.queryEventById(activity, rowId);
			bindEvent(event);
		} else if (gid != null) {
			CEvent event = EventController.queryEventByGid(activity, gid);
			bindEvent(event);
			if (event.getLongitude() == -1) {
				queryAttendees();
			}
		} else {
			EvtLog.debug(TAG, "CEvent not found，finish activity");
			goBack();
			if (autoEdit) {
				openCreateEvent(true);
			}
			return;
		}
		
		submitSuccess = intent.getBooleanExtra("submit_success", false);
		if (loggedIn && submitSuccess) {
			ShareActivity.start(activity, event, 1);
		}

		// Defaults to 2, so only an explicit 1 marks the photo upload as unfinished.
		int uploadStatus = intent.getIntExtra("upload_status", 2);
		if (uploadStatus == 1) {
			uploadFinished = false;
		}
		
		// A null event counts as editable. Otherwise only status 0 opens the editor. Any other
		// status shows the status label, clears the gid's messages and its edit-draft preferences,
		// and closes without animation.
		if (autoEdit) {
			boolean status_ok = true;
			if (event != null) {
				int status = event.getEventStatus();
				if (status != 0) {
					status_ok = false;
				}
			}
			
			if (status_ok) {
				openCreateEvent(true);
			} else {
				showToast(getString(R.string.can_not_edit_fmt, EventUtils.getTypeLabel(activity, event.getEventStatus())));
				MsgController.clearMessagesAsync(this, gid);
				SharedPreferencesUtils.deletePrefsFile(this, AutoSaveService.getEditPrefsName(gid));
				finish();
				overridePendingTransition(0, 0);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// unregisterSafely is used for both receivers, which onCreate registered.
		super.onDestroy();
		BroadcastReceiverUtils.unregisterSafely(this, messageReceiver);
		BroadcastReceiverUtils.unregisterSafely(this, photoReceiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		EvtLog.info(TAG, "onPause");
	}

	/**
	 * A user who was not logged in gets the account reloaded, so a login finished in
	 * LoginActivity, which several actions open, takes effect on return. Counts refresh only when
	 * already logged in. Attendees are re-queried on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 登录成功后再更新消息状态
		if (!loggedIn) {
			account = CalAccountSharedPrefUtils.loadAccount(this);
			loggedIn = LoginUtils.isAccountValid(this, account);
		} else {
			refreshCommentCount();
			refreshStatistics();
		}
		queryAttendees();
		
		resumed = true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EvtLog.info(TAG, "onStop");
	}
	
	/**
	 * Any message change refreshes both the comment badge and the statistics badge.
	 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshCommentCount();
			refreshStatistics();
		}
	};
	
	/**
	 * Each photo-changed broadcast starts a new thread that re-reads upload status and posts
	 * message 263.
	 */
	private BroadcastReceiver photoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			EvtLog.info(TAG, "图片变化广播");
			CalendarThreadFactory factory = new CalendarThreadFactory();
			Thread thread = factory.newThread(new QueryPhotoStatus(activity));
			thread.start();
		}
	};
	
}
