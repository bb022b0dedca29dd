/*
 * Shows the attendees of one event and lets the event's creator remove them. onCreate fills
 * attendeesList from the intent and the local store, builds the list and header views, and
 * registers a receiver for unread-count changes. Each onResume asks the server for the inviters.
 * QueryInvitersListener saves the reply locally and posts message 1 to handleMessage, which
 * replaces the list and chooses creator or participant mode from the first entry. Deletion runs
 * from a long press, through a choice dialog and a confirm dialog, to deleteInviter, then
 * onDeleteInviterListener, then message 2. Network listeners and dialogs send every change through
 * the activity's handler.
 */
package cn.evledex.android.calendar.participate.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.contact.ui.MassTextingActivity;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.net.entity.AttendeesType;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.main.ui.BaseActivity.ViewDisplayType;
import cn.evledex.android.calendar.participate.ParticipateController;
import cn.evledex.android.calendar.participate.adapter.ParticipateListAdapter;
import cn.evledex.android.calendar.participate.adapter.ParticipateListAdapter$IParticipateListAdapterListener;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.participate.net.ParticipateNetController;
import cn.evledex.android.calendar.participate.net.QueryInvitersResponse;
import cn.evledex.android.calendar.participate.net.entity.QueryInvitersEntity;
import cn.evledex.android.calendar.participate.net.entity.UpdateInvitersEntity;
import cn.evledex.android.calendar.participate.net.parsers.QueryInvitersParser;
import cn.evledex.android.calendar.participate.net.parsers.UpdateInvitersParser;
import cn.evledex.android.calendar.participate.wedgit.ParticipateNumItemView;
import cn.evledex.android.calendar.radar.ui.LocationShareActivity;
import cn.evledex.android.calendar.statistics.StatisticsController;
import cn.evledex.android.calendar.ui.dialog.QustomListDialog;
import cn.evledex.android.calendar.ui.popup.PopupMenu;
import cn.evledex.android.calendar.ui.popup.PopupMenuItem;
import cn.evledex.android.calendar.ui.widget.BadgeView;
import cn.evledex.android.calendar.ui.widget.LoadingProgress;
import cn.evledex.android.calendar.userinfo.ShowUserInfoActivity;
import cn.evledex.android.calendar.util.BroadcastReceiverUtils;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.verify.ui.ApplicantActivity;
import cn.evledex.android.calendar.verify.ui.ApplicantInfoActivity;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ParticipateActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private ImageView backButton;
	private ImageView moreButton;

	private BadgeView badgeView;

	private ListView listView;
	private ParticipateNumItemView numItemView;
	ParticipateListAdapter adapter;
	/**
	 * Shared by the adapter, handleMessage, the delete listener and mass texting. After a server
	 * refresh, index 0 holds the event sender, and handleMessage treats that entry as the creator.
	 */
	ArrayList<CAttendees> attendeesList = new ArrayList<CAttendees>();
	LoadingProgress loadingProgress;

	/**
	 * Event gid from the intent. When it is null or empty, refreshUserInfo sends no query and
	 * deleteInviter returns early. refreshUnreadCount skips only a null value.
	 */
	String eventId;
	/**
	 * Comes from the intent or from index 0 after a refresh. deleteInviter needs it non-null
	 * because it sends this entry's name.
	 */
	private CAttendees creater; //活动创建者
	private CalAccount account;
	/**
	 * Holds the local event's getMaxPerson value, or stays 0 when the event is not stored locally.
	 * It is only passed on to numItemView.
	 */
	private int eventType;

	/**
	 * Replaced in loadIntentData when the intent has a bundle, and again on each server refresh.
	 */
	ViewDisplayType displayType = ViewDisplayType.FOR_CREATER;

	/**
	 * 
	 * @param eventId
	 *            活动ID
	 */
	public static void launch(Context context, String eventId) {
		// Only the event id is passed, so creater stays null, and deletion is refused, until the
		// first server reply fills it.
		Intent intent = new Intent();
		intent.setClass(context, ParticipateActivity.class);
		intent.putExtra("event_id", eventId);
		context.startActivity(intent);

		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(2130968586, 2130968585);
		}
	}

	/**
	 * 活动概要信息直接进入参与人列表页，直接传进来参与人信息
	 */
	public static void launchWithAttendees(Context context, String eventId, CAttendees creater,ViewDisplayType displayType) {
		// The "dispalytype" key must be spelled the same in loadIntentData. The creator goes first
		// in attendeesList before any server data arrives.
		Intent intent = new Intent();
		intent.setClass(context, ParticipateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("event_id", eventId);
		bundle.putParcelable("event_creater", creater);
		bundle.putInt("dispalytype", displayType.getValue());
		intent.putExtras(bundle);
		context.startActivity(intent);

		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(2130968586, 2130968585);
		}
	}

	/**
	 * Kept in a field so each query reuses one listener, which reports back through the activity's
	 * handler.
	 */
	private IReceiverListener queryListener = new QueryInvitersListener(this);

	/**
	 * Sends the request without waiting. The result arrives only through queryListener.
	 */
	private void queryInviters(Context context, String sid, String token, String eventId) {
		QueryInvitersParser parser = new QueryInvitersParser();
		QueryInvitersEntity invitersEntity = new QueryInvitersEntity(context, parser, queryListener);
		invitersEntity.setRequestObj(ParticipateNetController.createQueryInvitersRequest(sid, token, eventId));
		CalendarApplication.getHttpProxy().send(invitersEntity);
	}

	/**
	 * Must run before initListViews, because the adapter is built from account and attendeesList
	 * and setupViews reads displayType. When the intent has no extras, only the account is loaded.
	 */
	private void loadIntentData() {
		account = CalAccountSharedPrefUtils.loadAccount(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			eventId = bundle.getString("event_id");
			if (!StringUtil.isEmpty(eventId)) {
				CEvent cEvent = EventController.queryEventByGid(this, eventId);
				if (cEvent != null) {
					eventType = cEvent.getMaxPerson();
				}
			}
			creater = bundle.getParcelable("event_creater");
			// When the extra is absent, as with launch(), getInt gives 0, and fromValue(0) decides
			// the mode.
			displayType = ViewDisplayType.fromValue(bundle.getInt("dispalytype"));
			
			// Only cached entries with status 2 are kept, the same filter QueryInvitersListener
			// applies to inviteStatus. An empty or null cache leaves attendeesList as it was.
			ArrayList<CAttendees> attendeess = (ArrayList<CAttendees>) ParticipateController.getAttendeesByEventKey(this, eventId);
			if (attendeess != null && !attendeess.isEmpty()) {
				attendeesList.clear();
				for (CAttendees attendees : attendeess) {
					if(attendees.getAttendeesStatus() == 2){	
						attendeesList.add(attendees);
					}
				}
			}
			// The creator is put at index 0 to match the layout of server lists, where the sender
			// comes first.
			if (creater != null) {
				attendeesList.add(0, creater);
			}
		}
	}

	/**
	 * 注册接收消息的广播接收器
	 */
	private void registerMessageReceiver() {
		// Unregistered in onDestroy, so receipts stop when the screen is destroyed.
		IntentFilter filter = new IntentFilter("cn.evledex.android.calendar.MESSAGE_CHANGED");
		registerReceiver(messageReceiver, filter);
	}

	/**
	 * Called again on every refresh, because displayType can change once the real creator is
	 * known. The badge is created only once and stays anchored to moreButton.
	 */
	private void setupViews() {
		titleView = (TextView) findViewById(R.id.tv_header_title);
		titleView.setText(2131493124);

		backButton = (ImageView) findViewById(R.id.iv_header_back);
		backButton.setImageResource(2130837660);
		backButton.setOnClickListener(this);

		moreButton = (ImageView) findViewById(R.id.iv_header_more);
		// Only creators get the popup menu, so participants cannot reach the applicant list or
		// mass texting from here.
		if(ViewDisplayType.FOR_CREATER.equals(displayType)){ //创建者才允许看到，参与人不允许看到
			moreButton.setVisibility(View.VISIBLE);
			moreButton.setImageResource(2130837646);
			moreButton.setOnClickListener(this);
		}else{
			moreButton.setVisibility(View.INVISIBLE);
		}
		
		if (badgeView == null) {
			badgeView = new BadgeView(this, moreButton);
		}
		badgeView.setBackgroundResource(2130837713);
	}

	/**
	 * 刷新未读数
	 */
	final void refreshUnreadCount() {
		// Needs badgeView, which setupViews creates during onCreate. For example, a count of 3
		// shows "3", while 0 hides the badge and sets it to GONE.
		if(eventId != null){
			int count = StatisticsController.getCount(this, eventId);
			Log.d("ParticipateActivity", "更新未读消息条数  count = " + count);
			if(count > 0){
				badgeView.setText(String.valueOf(count));
				badgeView.show();
			}else{
				badgeView.setText("");
				badgeView.hide();
				badgeView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * The loading view is the list's empty view, so its loading or error text appears only while
	 * attendeesList is empty.
	 */
	private void initListViews() {
		loadingProgress = (LoadingProgress) findViewById(R.id.loading_progress);
		loadingProgress.setProgressClickListener(new LoadingRetryListener(this));
		
		numItemView = (ParticipateNumItemView) findViewById(R.id.numview_participate);
		numItemView.getBtnRadar().setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.lv_event_participates);
		listView.setEmptyView(loadingProgress);
		// account comes from loadIntentData. Its user id lets the adapter know which row is the
		// current user.
		adapter = new ParticipateListAdapter(this, attendeesList,displayType, account.getUserId(), new RowButtonListener(this));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new RowClickListener(this));

		listView.setOnItemLongClickListener(new RowLongClickListener(this));
		setupViews();
		UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
		numItemView.setItem(eventType, adapter.getAttendeeCount());
	}

	/**
	 * 根据活动状态判断是否能添加或删除参与人员
	 */
	final boolean canDeleteAttendee(){
		boolean canDelete = true;
		CEvent event = 	EventController.queryEventByGid(this, eventId);
		if(event != null){
			switch (event.getEventStatus()) {
			case 0: 
				break;
			case 1:
			case 2:
			case 3:
				canDelete =  false;
				break;

			default:
				break;
			}
		}
		return canDelete;
	}
	
	/**
	 * 根据活动状态获取状态描述
	 */
	final String getEventStatusText(){
		// Returns an empty string for status 0, unknown values, or a missing event. The delete
		// listener puts this text before its refusal toast.
		String eventStatus = "";
		CEvent event = 	EventController.queryEventByGid(this, eventId);
		if(event != null){
			switch (event.getEventStatus()) {
			case 0: 
				eventStatus = "";
				break;
			case 1:
				eventStatus = "活动已取消";
				break;
			case 2:
				eventStatus = "活动已开始";
				break;
			case 3:
				eventStatus = "活动已结束";
				break;

			default:
				break;
			}
		}
		return eventStatus;
	}

	/**
	 * 打开申请人列表
	 */
	final void openApplicantList() {
		Intent intent = new Intent();
		intent.setClass(ParticipateActivity.this, ApplicantActivity.class);
		ApplicantActivity.putEventGid(intent, eventId);
		startActivity(intent);
		overridePendingTransition(2130968586, 0);
	}

	/**
	 * Does not change attendeesList. The shown list changes only after onDeleteInviterListener
	 * reports success. An id of 0, an empty eventId or a null creator sends nothing. The account
	 * is reloaded so the request uses the current sid and token.
	 */
	void deleteInviter(long inviterId) {
		if (inviterId == 0 || StringUtil.isEmpty(eventId) || creater == null) {
			return;
		}
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
		UpdateInvitersParser parser = new UpdateInvitersParser();
		UpdateInvitersEntity eventEntity = new UpdateInvitersEntity(this, parser, new ParticipateActivity$onDeleteInviterListener(this,inviterId));
		eventEntity.setRequestObj(ParticipateNetController.createDeleteInviterRequest(account.getSid(),
				account.getToken(), eventId, creater.getAttendeesName(), inviterId));
		CalendarApplication.getHttpProxy().send(eventEntity);
	}

	/** 刷新列表 */
	final void refreshUserInfo() {
		if (!StringUtil.isEmpty(eventId)) {
			account = CalAccountSharedPrefUtils.loadAccount(this);
			EvtLog.debug("ParticipateActivity", "获得用户信息  nickname = " + account.getNickName());
			ParticipateActivity.this.queryInviters(ParticipateActivity.this, account.getSid(), account.getToken(), eventId);
		}
	}

	/**
	 * Kept so MessageChangedReceiver can update the verify item's count while the menu is open.
	 */
	PopupMenu popupMenu;

	private void showPopupMenu() {

		// The verify item carries the same unread count as the badge. Ids 1 and 2 are the values
		// MoreMenuItemListener switches on.
		int count = StatisticsController.getCount(this, eventId);

		PopupMenuItem verifyItem = new PopupMenuItem();
		verifyItem.setId(1).setTitle(this, 2131493119).setIcon(this, 2130837913).setCount(count);

		PopupMenuItem messageItem = new PopupMenuItem();
		messageItem.setId(2).setTitle(this, 2131493120).setIcon(this, 2130837914);

		popupMenu = new PopupMenu(this);
		popupMenu.addItem(verifyItem);
		popupMenu.addItem(messageItem);
		popupMenu.setWidth(170);
		popupMenu.setOnMenuItemClickListener(new MoreMenuItemListener(this));

		popupMenu.show(moreButton);
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver messageReceiver = new MessageChangedReceiver(this);

	/**
	 * Listeners post the literal codes 1, 2 and 3, so these values must not change.
	 */
	private final static int MSG_REFRESH_DATA = 1;
	private final static int MSG_DELETE_DATA = 2;
	private final static int MSG_QUERY_ERROR = 3;
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_REFRESH_DATA:
			// Replaces the list in place. For example, if the stored account's user id is 42 and
			// the first entry's id is also 42, the mode becomes FOR_CREATER, which shows the more
			// button and enables long-press deletion.
			if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
				ArrayList<CAttendees> list = (ArrayList<CAttendees>) msg.obj;
				attendeesList.clear();
				attendeesList.addAll(list);
				if(attendeesList.size()>0) {
					creater = attendeesList.get(0);
					if(CalAccountSharedPrefUtils.loadAccount(this).getUserId() == (creater.getUserId())) {
						displayType= ViewDisplayType.FOR_CREATER;
					}else {
						displayType = ViewDisplayType.FOR_PARTICIPATOR;
					}
					
				}
				// Run again so the more button follows the new displayType.
				setupViews();
				if (adapter != null) {
					adapter.setDisplayType(displayType);
					adapter.notifyDataSetChanged();
				}
				
				numItemView.setItem(eventType, adapter.getAttendeeCount());
				loadingProgress.showLoadingImage(2130837698);
			}
			break;
		case MSG_DELETE_DATA:
			// Removes only the first entry whose user id matches. When none matches, the list
			// stays the same but the count is still refreshed.
			if (msg.obj != null && msg.obj instanceof Long) {
				long inviterId = (Long) msg.obj;
				if(attendeesList != null){
					for (int i =0;i<attendeesList.size();i++) {
						if(attendeesList.get(i) != null){
							long attendeeId = attendeesList.get(i).getUserId();
							if(inviterId == attendeeId){
								attendeesList.remove(i);
								break;
							}
						}
					}
				}
				adapter.notifyDataSetChanged();
				numItemView.setItem(eventType, adapter.getAttendeeCount());
			}
			break;
		case MSG_QUERY_ERROR:
			// This text appears in the loading view, which is visible only while the list is
			// empty. Tapping it retries through LoadingRetryListener.
			loadingProgress.showMessageText("参与人数据加载失败，点击重试！");
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (data != null && resultCode == RESULT_OK) {
				@SuppressWarnings({ "unchecked"})
				ArrayList<CAttendees> addAttendeesList = (ArrayList<CAttendees>) data.getSerializableExtra("contacts_invited");
				EvtLog.debug("ParticipateActivity", "回传新增的联系人：" + addAttendeesList);
				if (addAttendeesList != null && addAttendeesList.size()>0) {
					ArrayList<CAttendees> tempAttendeesList = new ArrayList<CAttendees>();
					for (CAttendees addAttendees : addAttendeesList) {
						boolean isContain = false;
						
						for (CAttendees attendees : attendeesList) {
							if (attendees.getAttendeesAccount().equals(addAttendees.getAttendeesAccount())) {
								isContain = true;
								break;
							}
						}
						if (!isContain) {
							tempAttendeesList.add(addAttendees);
						}
					}
					attendeesList.addAll(tempAttendeesList);
					adapter.notifyDataSetChanged();
				}

			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The more button has a listener only in creator mode, so the popup opens only for
		// creators.
		switch (v.getId()) {
		case R.id.iv_header_back:
			goBack();
			break;
		case R.id.iv_header_more:
			showPopupMenu();
			break;
		case R.id.item_radar:
			Log.d("ParticipateActivity", "点击跳转雷达界面");
			LocationShareActivity.start(this, eventId);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903161);
		loadIntentData();
		initListViews();
		// With no cached attendees, the loading text shows until the first server reply arrives.
		if(attendeesList.size()==0) {
			loadingProgress.setVisibility(View.VISIBLE);
			loadingProgress.showLoadingText(getResources().getString(2131493149));
		}
		registerMessageReceiver();
	}

	@Override
	protected void onDestroy() {
		BroadcastReceiverUtils.unregisterSafely(ParticipateActivity.this, messageReceiver);
		EvtLog.debug("ParticipateActivity", "界面销毁");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshUserInfo();
		refreshUnreadCount();
	}

	/**
	 * Keeps inviters whose inviteStatus is 2 and puts a sender entry at index 0, so the list is
	 * never null when posted. It saves that list for the event, then posts code 1. On failure it
	 * posts code 3, and handleMessage shows a fixed text for that code.
	 */
	private static class QueryInvitersListener implements IReceiverListener {
		QueryInvitersListener(ParticipateActivity activity) {
			this.activity = activity;
		}

		final ParticipateActivity activity;

		public void onReceive(AEntity entity) {
			QueryInvitersEntity invitersEntity = (QueryInvitersEntity)entity;
			if ((invitersEntity.success) && (invitersEntity.mType != null)) {
				QueryInvitersResponse response = (QueryInvitersResponse)invitersEntity.mType;
				List<AttendeesType> inviter = response.inviter;
				ArrayList<CAttendees> list = null;
				if (inviter != null) {
					if (list == null) {
						list = new ArrayList<CAttendees>();
					}
					for (AttendeesType type : inviter) {
						if ((type != null) && 
							(type.inviteStatus == 2)) {//过滤掉已经删除的参与人
							list.add(type.buildCAttendees());
						}
					}
				}

				// The sender gets status 1, which RowLongClickListener excludes, so the creator's
				// row can never be chosen for deletion.
				CAttendees attendees = new CAttendees();
				attendees.setAttendeesName(response.senderUserName);
				attendees.setAttendeesAccount(response.senderUserNumber);
				attendees.setUserPic(response.senderPhotoUrl);
				attendees.setAttendeesStatus(1);
				attendees.setChatName(response.senderChatName);
				attendees.setUserId(response.senderUserId);

				if (list == null) {
					list = new ArrayList<CAttendees>();
				}
				list.add(0, attendees);

				if ((list != null) && (!StringUtil.isEmpty(activity.eventId))) {
					ParticipateController.replaceAttendees(CalendarApplication.appContext, list, activity.eventId);
				}
				Message message = HandlerUtil.obtainMessage(1, list);
				activity.handler.sendMessage(message);
			} else {
				Message message = HandlerUtil.obtainMessage(3, invitersEntity.errorMsg);
				activity.handler.sendMessage(message);
			}
		}
	}

	/**
	 * Triggered by the MESSAGE_CHANGED broadcast. It refreshes the header badge, and when the
	 * popup is showing, it also refreshes the count on the menu item obtained by getItem(1).
	 */
	private static class MessageChangedReceiver extends BroadcastReceiver {
		MessageChangedReceiver(ParticipateActivity activity) {
			this.activity = activity;
		}

		final ParticipateActivity activity;

		public void onReceive(Context context, Intent intent) {
			this.activity.refreshUnreadCount();
			if ((this.activity.popupMenu != null )&& (this.activity.popupMenu.isShowing())) {
				int count = StatisticsController.getCount(this.activity, this.activity.eventId);
				this.activity.popupMenu.getItem(1).setCount(count);
				this.activity.popupMenu.updateItem(1);
			}
		}
	}

	/**
	 * A tap on the error text puts back the loading text and queries the server again.
	 */
	private static class LoadingRetryListener implements LoadingProgress.onProgressClickListener {
		LoadingRetryListener(ParticipateActivity activity) {
			this.activity = activity;
		}

		final ParticipateActivity activity;

		@Override
		public void onLoadingClick(View v) {
			this.activity.loadingProgress.showLoadingText(this.activity.getResources().getString(2131493149));
			this.activity.refreshUserInfo();
		}

		public void onClick(View v)
		{
		}
	}

	/**
	 * Handles taps on buttons inside a row. The detail button opens the applicant info for that
	 * entry. The photo button opens the user's profile, but only when the user id is positive.
	 */
	private static class RowButtonListener implements ParticipateListAdapter$IParticipateListAdapterListener {
		RowButtonListener(ParticipateActivity activity) {
			this.activity = activity;
		}

		final ParticipateActivity activity;

		public void onClick(View view, int position) {
			switch (view.getId()) {
				case R.id.item_detail:
					if (activity.adapter != null) {
						Object item = activity.adapter.getItem(position);
						if ((item != null) && (item instanceof CAttendees)) {
							CAttendees attendees = (CAttendees)item;
							ApplicantInfoActivity.start(activity, activity.eventId, attendees);
						}
					}
					break;
					case R.id.item_photo:
						if (activity.adapter != null) {
							Object item = activity.adapter.getItem(position);
							if ((item != null) && (item instanceof CAttendees)) {
								CAttendees attendees = (CAttendees)item;
								long userId = attendees.getUserId();
								if (userId > 0L) {
									// The long id is narrowed to int for startByUserId.
									ShowUserInfoActivity.startByUserId(activity, (int)userId);
								}
							}
						}
						break;
				}
		}
	}

	/**
	 * A tap on a row opens the profile, in the same way as the photo button, and ids of 0 or below
	 * are ignored.
	 */
	private static class RowClickListener implements AdapterView.OnItemClickListener {
		RowClickListener(ParticipateActivity activity) {
			this.activity = activity;
		}

		final ParticipateActivity activity;

		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (this.activity.adapter != null) {
				Object item = activity.adapter.getItem(position);
				if ((item != null) && (item instanceof CAttendees)) {
					CAttendees attendees = (CAttendees)item;
					long userId = attendees.getUserId();
					if (userId > 0L) {
						ShowUserInfoActivity.startByUserId(this.activity, (int)userId);
					}
				}
			}
		}
	}

	/**
	 * The dialog appears only in creator mode and only for entries whose status is not 1. It
	 * always returns true, so the long press is consumed even when no dialog is shown.
	 */
	private static class RowLongClickListener implements AdapterView.OnItemLongClickListener {
		RowLongClickListener(ParticipateActivity activity) {
			this.activity = activity;
		}

		final ParticipateActivity activity;

		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (this.activity.adapter != null) {
				Object item = this.activity.adapter.getItem(position);
				if ((item != null) && (item instanceof CAttendees)) {
					CAttendees attendees = (CAttendees)item;

					if ((attendees.getAttendeesStatus() != 1) && (ViewDisplayType.FOR_CREATER.equals(this.activity.displayType))) {
						String text = "";
						// For example, a user count of 3 adds "(3)" after the name, while a count
						// of 1 or less adds nothing.
						if (attendees.getUserNum() > 1) {
							text = "(" + attendees.getUserNum()+")";
						}
						Spanned spanned = Html.fromHtml(this.activity.getResources().getString(2131493123, attendees.getAttendeesName(), text));
						QustomListDialog.showListDialog(this.activity, spanned, 2131099657, new DeleteChoiceListener(this, attendees));
					}
				}
			}
			return true;
		}

		/**
		 * Choice 0 is the delete item. It opens a confirm dialog whose positive button goes to
		 * onItemDeleteListener, and from there to deleteInviter.
		 */
		private static class DeleteChoiceListener implements DialogInterface.OnClickListener {
			DeleteChoiceListener(RowLongClickListener param6, CAttendees attendees) {
				this.outer = param6;
				this.attendees = attendees;
			}

			final RowLongClickListener outer;
			final CAttendees attendees;

			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) { //删除
					EvtLog.debug("ParticipateActivity", "删除按钮点击");
					UiHelper.createActionDialog(outer.activity, outer.activity.getString(2131493116, new Object[] { this.attendees.getAttendeesName() }), "确定", "取消", new ParticipateActivity$onItemDeleteListener(outer.activity, this.attendees.getUserId())).show();
				}
			}
		}
	}

	/**
	 * Menu id 2 starts mass texting with the whole attendeesList, creator included. Id 1 opens the
	 * applicant list, and other ids do nothing.
	 */
	private static class MoreMenuItemListener implements PopupMenu.MenuItemClickListener {
		MoreMenuItemListener(ParticipateActivity activity) {
			this.activity = activity;
		}

		final ParticipateActivity activity;

		@Override
		public void onMenuItemClick(int menuId) {
			switch (menuId) {
					case 2:
						MassTextingActivity.start(activity, activity.attendeesList);
						break;

					case 1:
						activity.openApplicantList();
					}
		}
	}
}
