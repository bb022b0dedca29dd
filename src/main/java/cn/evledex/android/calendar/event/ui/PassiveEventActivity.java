package cn.evledex.android.calendar.event.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.chat.DiscussActivity;
import cn.evledex.android.calendar.chat.net.ImNetController;
import cn.evledex.android.calendar.chat.net.entity.ImDiscussJoinGroupEntity;
import cn.evledex.android.calendar.chat.net.entity.ImDiscussOutGroupEntity;
import cn.evledex.android.calendar.chat.net.parsers.ImGroupInfoParser;
import cn.evledex.android.calendar.cost.CostDetailActivity;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.data.account.LoginUtils;
import cn.evledex.android.calendar.dragsort.model.ParsableEditBlockEntity;
import cn.evledex.android.calendar.dragsort.model.PhotoEditBlockEntity;
import cn.evledex.android.calendar.dragsort.model.PhotoEditEntity;
import cn.evledex.android.calendar.dragsort.ui.PhotoViewerActivity;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.model.ContentTypeParser;
import cn.evledex.android.calendar.event.net.EventNetController;
import cn.evledex.android.calendar.event.net.QueryEventBySignRequest;
import cn.evledex.android.calendar.event.net.entity.ContentType;
import cn.evledex.android.calendar.event.net.entity.QueryEventBySignEntity;
import cn.evledex.android.calendar.event.net.entity.QueryEventEntity;
import cn.evledex.android.calendar.event.net.parsers.QueryEventBySignParser;
import cn.evledex.android.calendar.event.net.parsers.QueryEventParser;
import cn.evledex.android.calendar.im.utils.ImPreferenceUtils;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.map.ui.NavigationActivity;
import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.participate.net.ParticipateNetController;
import cn.evledex.android.calendar.participate.ui.ParticipateActivity;
import cn.evledex.android.calendar.tasks.CalendarThreadFactory;
import cn.evledex.android.calendar.ui.popup.PopupMenu;
import cn.evledex.android.calendar.ui.popup.PopupMenuItem;
import cn.evledex.android.calendar.ui.widget.BadgeView;
import cn.evledex.android.calendar.ui.widget.ContentView;
import cn.evledex.android.calendar.ui.widget.LoadingView;
import cn.evledex.android.calendar.userinfo.EditUserInfoActivity;
import cn.evledex.android.calendar.userinfo.LoginActivity;
import cn.evledex.android.calendar.userinfo.eventbus.LoginEvent;
import cn.evledex.android.calendar.util.ActivityJumpUtil;
import cn.evledex.android.calendar.util.BroadcastReceiverUtils;
import cn.evledex.android.calendar.util.CommunicationUtils;
import cn.evledex.android.calendar.util.ContactsHelper;
import cn.evledex.android.calendar.util.DateFormatUtil;
import cn.evledex.android.calendar.util.EventUpdateUtils;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.NetUtils;
import cn.evledex.android.calendar.util.NumberFormatUtil;
import cn.evledex.android.calendar.util.ServerFieldUtils;
import cn.evledex.android.calendar.util.SharedPreferencesUtils;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.verify.net.entity.UpdateInviteStatusEntity;
import cn.evledex.android.calendar.verify.ui.RegistrationInfoActivity;
import cn.evledex.android.calendar.verify.ui.RegistrationSimpleActivity;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PassiveEventActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton, moreButton;
	private TextView titleView;

	private ImageButton reminderButton;
	private Button dealButton;
	private ImageView discussButton;
	private ImageView shareButton;
	int status = 0;

	final ArrayList<CAttendees> attendees = new ArrayList<CAttendees>();
	final ArrayList<CAttendees> localAttendees = new ArrayList<CAttendees>();
	private CAttendees selfAttendee;

	private BadgeView commentBadge;

	PassiveEventActivity self = this;
	CEvent event;
	CalAccount account = null;
	private boolean loggedIn;

	private List<ParsableEditBlockEntity> blockEntities;

	private int placeholderIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_details_passive);

		setupViews();

		account = CalAccountSharedPrefUtils.loadAccount(self);
		loggedIn = LoginUtils.isAccountValid(self, account);

		registerReceivers();

		EventBus.getDefault().register(self);

		Intent intent = getIntent();
		String eventSign = intent.getStringExtra("event_sign");
		EvtLog.debug("PassiveScheduleActivity", "eventSign: "
				+ eventSign);

		if (!loggedIn && eventSign != null) {
			if (NetUtils.checkNetwork(self)) {
				setLoading(true);
				queryEventBySign(self, eventSign);
			} else {
				handler.sendEmptyMessage(10);
			}
		} else if (!loggedIn) {
			EvtLog.debug("PassiveScheduleActivity", "用户未登录，退出Activity");
			finish();
		} else {
			Serializable serEvent = intent.getSerializableExtra("CEvent");
			String gid = intent.getStringExtra("gid");
			EvtLog.debug("PassiveScheduleActivity", "gid: " + gid);

			if (serEvent != null && serEvent instanceof CEvent) {
				event = (CEvent) serEvent;
				refreshUi();
				startQueryInviters();
				queryEvents(self, account.getSid(), account.getToken(),
						event.getGid());
			} else if (gid != null) {
				if (NetUtils.checkNetwork(self)) {
					setLoading(true);
					queryEvents(self, account.getSid(), account.getToken(), gid);
				} else {
					handler.sendEmptyMessage(10);
				}

			} else if (eventSign != null) {
				if (NetUtils.checkNetwork(self)) {
					setLoading(true);
					queryEventsByGid(self, account.getSid(), account.getToken(),
							eventSign);
				} else {
					handler.sendEmptyMessage(10);
				}
			} else {
				EvtLog.debug("PassiveScheduleActivity", "获取数据失败");
				handler.sendEmptyMessage(10);
			}
		}
	}

	private void registerReceivers() {
		IntentFilter eventFieldFilter = new IntentFilter(
				"cn.evledex.android.calendar.EVENT_FIELD");
		registerReceiver(eventFieldReceiver, eventFieldFilter);

		IntentFilter messageChangedFilter = new IntentFilter(
				"cn.evledex.android.calendar.MESSAGE_CHANGED");
		registerReceiver(messageReceiver, messageChangedFilter);

		IntentFilter eventChangedFilter = new IntentFilter(
				"cn.evledex.android.calendar.EVENT_CHANGED");
		registerReceiver(eventChangedReceiver, eventChangedFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		account = CalAccountSharedPrefUtils.loadAccount(self);
		loggedIn = LoginUtils.isAccountValid(self, account);
		refreshCommentCount();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		BroadcastReceiverUtils.unregisterSafely(this, eventFieldReceiver);
		BroadcastReceiverUtils.unregisterSafely(this, messageReceiver);
		BroadcastReceiverUtils.unregisterSafely(this, eventChangedReceiver);

		if (event != null) {
			EventUpdateUtils.clearFlags(event.getGid());
		}

		EventBus.getDefault().unregister(self);
	}

	private void setupViews() {
		reminderButton = (ImageButton) findViewById(R.id.btn_reminder);
		reminderButton.setOnClickListener(self);

		dealButton = (Button) findViewById(R.id.btn_deal);
		dealButton.setText(R.string.event_register_deal);
		dealButton.setOnClickListener(self);

		discussButton = (ImageView) findViewById(R.id.btn_discuss);
		discussButton.setOnClickListener(self);
		shareButton = (ImageView) findViewById(R.id.btn_share);
		shareButton.setOnClickListener(self);

		commentBadge = new BadgeView(self, discussButton);

		findViewById(R.id.layout_attendees).setOnClickListener(self);

		placeholderIcon = R.drawable.avatar_default;

		initTitleBar();
		setLoading(true);
	}

	private BroadcastReceiver eventFieldReceiver = new PassiveEventActivity$EventFieldReceiver(this);

	private BroadcastReceiver eventChangedReceiver = new PassiveEventActivity$EventChangedReceiver(this);

	private BroadcastReceiver messageReceiver = new PassiveEventActivity$MessageReceiver(this);

	//==============================================================================================
	// 业务
	//==============================================================================================

	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (ImageView) findViewById(R.id.btn_back);
		moreButton = (ImageView) findViewById(R.id.btn_more);

		titleView.setText(R.string.event_details);
		UiHelper.applyTypefaceToView(self, titleView);

		backButton.setOnClickListener(new PassiveEventActivity$BackButtonListener(this));

		moreButton.setImageResource(R.drawable.ic_title_more_btn);
		moreButton.setEnabled(false);
		moreButton.setOnClickListener(new PassiveEventActivity$MoreButtonListener(this));
	}

	/**
	 * 弹出更多菜单
	 */
	final void showMoreMenu() {

		ImPreferenceUtils.hadReceivedDiscussMsg(self, event.getGid());


		PopupMenuItem feedBackMenu = new PopupMenuItem();
		feedBackMenu.setId(1).setTitle(self, R.string.feedback_and_reply)
				.setIcon(self, R.drawable.ic_feedback_btn);

		PopupMenuItem voteMenu = new PopupMenuItem();
		voteMenu.setId(2).setTitle(self, R.string.event_detail_menu_vote)
				.setIcon(self, R.drawable.ic_vote_btn);

		PopupMenu popupMenu = new PopupMenu(self);

		popupMenu.addItem(feedBackMenu);
		popupMenu.addItem(voteMenu);

		popupMenu.setWidth(180);
		popupMenu.setOnMenuItemClickListener(new PassiveEventActivity$MoreMenuItemClickListener(this));
		popupMenu.show(moreButton);
	}


	void joinDiscussGroup(String gid) {

		CalAccount calAccount = CalAccountSharedPrefUtils.loadAccount(self);
		String sid = calAccount.getSid();
		String token = calAccount.getToken();

		showProgressDialog(R.string.processing);

		ImGroupInfoParser parser = new ImGroupInfoParser();
		ImDiscussJoinGroupEntity entity = new ImDiscussJoinGroupEntity(self,
				parser, new PassiveEventActivity$JoinDiscussGroupReceiverListener(this, gid));

		entity.setRequestObj(ImNetController.createJoinGroupRequest(sid, token,
				gid));
		CalendarApplication.getHttpProxy().send(entity);
	}

	void exitDiscussGroup(String gid) {

		CalAccount calAccount = CalAccountSharedPrefUtils.loadAccount(self);
		String sid = calAccount.getSid();
		String token = calAccount.getToken();

		showProgressDialog(R.string.processing);

		CommonParser parser = new CommonParser();
		ImDiscussOutGroupEntity entity = new ImDiscussOutGroupEntity(self,
				parser, new PassiveEventActivity$ExitDiscussGroupReceiverListener(this, gid));

		entity.setRequestObj(ImNetController.createOutGroupRequest(sid, token,
				gid));
		CalendarApplication.getHttpProxy().send(entity);
	}

	final void confirmDelete() {

		if (checkLoggedIn()) {

			DialogInterface.OnClickListener okClickListener = new PassiveEventActivity$JoinDiscussClickListener(this);
			DialogInterface.OnClickListener cancelClickListener = new PassiveEventActivity$ExitDiscussClickListener(this);

			UiHelper.createTwoButtonDialog(self,
					0, getResources().getString(R.string.event_exit_discuss_tip), R.string.event_join_discuss,
					R.string.event_exit_discuss, okClickListener, cancelClickListener).show();
		}
	}

	private void registerForEvent() {

		if (checkLoggedIn() && checkUserInfo()) {
			if (status == 2) {
				showConfirmDialog(3,
						getString(R.string.event_register_has_register));
			} else if (status == 4) {
				showConfirmDialog(5,
						getString(R.string.event_register_has_cancel));
			} else {
				boolean complicateMode = false;

				// 确保该 checkInfo 是合法的 json 格式
				String checkInfo = event.getCheckInfo();
				if (!StringUtil.isEmpty(checkInfo)) {
					try {
						new JSONObject(checkInfo);
						complicateMode = true;
					} catch (JSONException e) {
						e.printStackTrace();
						complicateMode = false;
					}
				}

				if (complicateMode) {
					Intent intent = new Intent(self,
							RegistrationInfoActivity.class);
					RegistrationInfoActivity.fillIntent(intent, event.getGid(), event
							.getCheckInfo(), event.getPrepay());
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.slide_in_from_bottom, 0);
				} else {
					int registrationMode = 2;
					if (event.getCheckFlag() == 1) {
						registrationMode = 4;
					}
					RegistrationSimpleActivity.start(self, event.getGid(), event
							.getPrepay(), registrationMode, 2);
				}
			}
		}

	}

	private void openShare() {

		ShareActivity.start(self, event, 3);

	}

	private void openDiscuss() {

		if (checkLoggedIn() && checkUserInfo()) {
			int intExtra = getIntent().getIntExtra("activityfrom", 0);
			if (intExtra == 1) {
				goBack();
			} else {

				DiscussActivity.start(this,
						event.getGid(), event.getTitle());
			}
		}
	}

	private void openReminder() {

		if (status == 2) {
			Intent intent = new Intent();
			intent.setClass(self, ReminderActivity.class);
			intent.putExtra("CEvent", event);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_in_from_bottom,
					R.anim.slide_in_from_no);
		}
	}

	public static void startWithEvent(Activity activity, CEvent event) {
		Intent intent = new Intent();
		intent.setClass(activity, PassiveEventActivity.class);
		intent.putExtra("CEvent", event);
		intent.putExtra("activityfrom", 1);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_close_press);
	}

	public static void startByGid(Activity activity, String gid) {
		Intent intent = new Intent();
		intent.setClass(activity, PassiveEventActivity.class);
		intent.putExtra("gid", gid);
		intent.putExtra("activityfrom", 1);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_close_press);
	}

	public static void startBySign(Activity activity, String eventSign) {
		Intent intent = new Intent(activity, PassiveEventActivity.class);
		intent.putExtra("event_sign", eventSign);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_close_press);
	}

	private void openParticipate() {

		if (checkLoggedIn()) {
			EvtLog.debug(
					"PassiveScheduleActivity",
					"传递参数：" + "nickname: "
							+ (selfAttendee == null ? "" : selfAttendee.getAttendeesName())
							+ "Gid: " + event.getGid());
			ParticipateActivity.launchWithAttendees(this,
					event.getGid(), selfAttendee, BaseActivity.ViewDisplayType.FOR_PARTICIPATOR);
		}

	}

	private void openCostDetail() {

		Intent intent = new Intent(self, CostDetailActivity.class);
		CostDetailActivity.putEventExtras(intent, event, BaseActivity.ViewDisplayType.FOR_PARTICIPATOR);

		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_right, 0);
	}

	private void openMapWithFallback() {
		String address = event.getGatherAddress();
		String geoPoint = event.getGatherGeo();
		if (StringUtil.isEmpty(address)) {
			address = event.getLocation();
			geoPoint = event.getGeoPoint();
		}
		Intent intent = new Intent(PassiveEventActivity.this,
				NavigationActivity.class);
		intent.putExtra("address", address);
		intent.putExtra("gepPoint", geoPoint);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_right, 0);
	}

	private void openMap() {
		Intent intent = new Intent(this, NavigationActivity.class);
		intent.putExtra("address", event.getLocation());
		intent.putExtra("gepPoint", event.getGeoPoint());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_right, 0);
	}

	final long getLocalEventId() {
		// 获得系统日历信息
		return CalendarController.getCalendar(self, account
				.getAccount()).getRowId();
	}

	private void openEventDetail() {
		ActivityJumpUtil.openEventDetail(self, event);
		closeActivity();
		overridePendingTransition(0, 0);
	}

	private void closeActivity() {
		super.finish();
		overridePendingTransition(0, R.anim.slide_no_to_out);
	}

	@Override
	public void finish() {
		closeActivity();
	}

	private void showEmptyState() {
		ViewGroup container = (ViewGroup) findViewById(R.id.container);
		container.findViewById(R.id.layout_loading).setVisibility(View.GONE);

		TextView errorView = (TextView) container
				.findViewById(R.id.layout_error);
		errorView.setText(R.string.empty_state_event);
		container.setOnClickListener(new PassiveEventActivity$EmptyStateClickListener(this));
	}

	private void showLoading() {
		LoadingView loadingView = new LoadingView(getLayoutInflater());

		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		container.removeAllViews();
		container.addView(loadingView.getContainer());
		loadingView.showError(getString(R.string.event_id_not_exist), null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					int resultStatus = data.getIntExtra("result", -1);
					if (resultStatus != -1) {
						setDealButtonStyle(resultStatus);
						if (resultStatus == 2) {
							// 获取新参与人
							queryEvents(self, account.getSid(), account
									.getToken(), event.getGid());
						}
					}
				}
			} else if (resultCode == Activity.RESULT_FIRST_USER) {
				setDealButtonStyle(4);
			}
		}

		if (requestCode == 1) {
			if (data != null) {
				int hasAlarm = data.getIntExtra("has_alarm", 1);
				int minutes = data.getIntExtra("minutes", 60);
				saveReminder(hasAlarm, minutes);
			}
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.btn_deal) {
			registerForEvent();
		} else if (id == R.id.btn_reminder) {
			openReminder();

			// 提醒
		} else if (id == R.id.layout_address_ink) {
			openReminder();

			// 到这里去
		} else if (id == R.id.layout_location) {
			openMap();

			// 集合去这里
		} else if (id == R.id.detail_btn_map) {
			openMapWithFallback();

			// 讨论
		} else if (id == R.id.btn_discuss) {
			openDiscuss();

			// 分享
		} else if (id == R.id.btn_share) {
			openShare();

			// 查看参与人
		} else if (id == R.id.layout_attendees) {
			openParticipate();

			// 费用明细
		} else if (id == R.id.layout_cost) {
			openCostDetail();

			// 拨打电话
		} else if (id == R.id.content_call_hand) {
			Uri uri = Uri.parse("tel:" + event.getSenderUserNumber());
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

	}

	private void saveReminder(int hasAlarm, int minutes) {
		event.setHasAlarm(hasAlarm);
		event.setMinutes(minutes);
		updateReminderButton();
	}

	private void updateReminderButton() {
		View reminderButton = findViewById(R.id.layout_address_ink);
		if (status == 2) {
			reminderButton.setSelected(event.getHasAlarm() == 1);
			reminderButton.setEnabled(true);
		} else {
			reminderButton.setSelected(false);
			reminderButton.setEnabled(false);
		}
	}

	private void startQueryInviters() {
		CalendarThreadFactory factory = new CalendarThreadFactory(
				"QueryInviter Thread");
		factory.newThread(new PassiveEventActivity$QueryCAttendeesRunnable(this)).start();
	}

	@Override
	protected void handleMessage(Message msg) {

		switch (msg.what) {
			case 1:
				if (loggedIn && event.getSource() == 0) {
					int delay = getResources().getInteger(
							R.integer.handler_delay_view_state_switch);
					handler.sendEmptyMessageDelayed(12, delay);
				} else {
					refreshUi();
				}
				break;
			case 2:
				bindAttendees();
				break;

			case 3: {
				int attendeeSize = (Integer) msg.obj;
				if (attendeeSize > 0) {
					commentBadge.setText(String.valueOf(attendeeSize));
					commentBadge.show();
				} else {
					commentBadge.hide();
				}
			}
			break;

			case 4:
				hideLoading();
				UiHelper.showToastResId(self, R.string.load_failure);
				break;

			case 5:
				hideLoading();
				break;

			case 6:
				// 操作成功
				hideLoading();
				setDealButtonStyle((Integer) msg.obj);
				break;

			case 7: {
				// 操作失败
				int code = (Integer) msg.obj;
				if (code == 2) {
					UiHelper.showToastResId(self, R.string.event_attendees_limited);
				} else if (code == 3) {
					UiHelper.showToastResId(self, R.string.operate_failure_again);
				}
				hideLoading();
			}
			break;

			case 8:
				setDealButtonStyle((Integer) msg.obj);
				break;

			case 10:
				showEmptyState();
				break;

			case 11:
				showLoading();
				break;

			case 12:
				openEventDetail();
				break;

			case 13:
				refreshUi();
				startQueryInviters();
				break;

			default:
				break;
		}
	}

	private void refreshUi() {

		EvtLog.debug("PassiveScheduleActivity", "init: " + event);
		bindHeader();
		bindPhone();
		bindTime();
		bindLocation();
		bindParticipantCount();
		bindTimeAndLocation();
		bindAttendees();
		bindCommentCount();
		bindContent();
		saveReminder(event.getHasAlarm(), event.getMinutes());

		setLoading(false);
		UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
		MsgController.clearMessagesAsync(self, event.getGid());
		findViewById(R.id.scroll_view).requestFocus();

		moreButton.setEnabled(true);
	}

	private void bindHeader() {
		ImageView title_image = (ImageView) findViewById(R.id.title_image);
		title_image.setImageResource(EventTag.getImageRes(event.getType()));

		TextView titleTextView = (TextView) findViewById(R.id.title);
		String title = event.getTitle();
		titleTextView.setText(title);

		if (EventUpdateUtils.isBit10(event.getGid())) {
			appendUpdateIcon(titleTextView);
		}
	}

	private void bindPhone() {
		String phoneNumber = event.getSenderUserNumber();
		((TextView) findViewById(R.id.content_phone)).setText(phoneNumber);
		findViewById(R.id.content_call_hand).setOnClickListener(self);

		// 没有提供手机号码,隐藏该布局
		if (TextUtils.isEmpty(phoneNumber)) {
			findViewById(R.id.layout_organizer_phone).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_organizer_phone).setVisibility(
					View.VISIBLE);

		}
	}

	private void bindTime() {
		TextView mEtCalendarTime = (TextView) findViewById(R.id.tv_time);
		String startDate = getString(R.string.event_start_date,
				DateFormatUtil.formatTime(event.getDtstart(), "yyyy年MM月dd日 HH:mm"),
				DateFormatUtil.formatTimeWithDate(event.getDtstart(), event
						.getDtend()));
		mEtCalendarTime.setText(startDate);

		String gid = event.getGid();
		if (EventUpdateUtils.isBit8(gid) || EventUpdateUtils.isBit7(gid)) {
			appendUpdateIcon(mEtCalendarTime);
		}
	}

	private void bindLocation() {
		// 活动地址
		String locationString = event.getLocation();
		String geoPoint = event.getGeoPoint();
		TextView tvLocation = (TextView) findViewById(R.id.tv_location);

		if (StringUtil.isEmpty(locationString)
				&& StringUtil.isEmpty(geoPoint)) {
			findViewById(R.id.layout_address).setVisibility(View.GONE);

		} else {
			findViewById(R.id.layout_address).setVisibility(View.VISIBLE);
			tvLocation.setText(locationString);
			View layoutAddress = findViewById(R.id.layout_location);
			layoutAddress.setOnClickListener(self);
			if (!StringUtil.isEmpty(geoPoint)) {
				layoutAddress.setSelected(true);
			} else {
				// 地点不完整，禁用点击跳转
				layoutAddress.setEnabled(false);
			}

		}
		String gid = event.getGid();
		if (EventUpdateUtils.isBit6(gid)) {
			appendUpdateIcon(tvLocation);
		}

	}

	private void bindParticipantCount() {
		((TextView) findViewById(R.id.scan_tv)).setText(NumberFormatUtil.formatNumber(event
				.getFee())
				+ this.getString(R.string.money_unit));

		findViewById(R.id.layout_cost).setOnClickListener(self);
	}

	private void bindTimeAndLocation() {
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

		((TextView) findViewById(R.id.gather_tv_time)).setText(DateFormatUtil.formatTime(gatherTime,
				"yyyy年MM月dd日 HH:mm"));

		((ImageButton) findViewById(R.id.layout_address_ink)).setOnClickListener(self);

		ImageButton mapButton = (ImageButton) findViewById(R.id.detail_btn_map);
		mapButton.setOnClickListener(self);

		View gatherLocationLayout = findViewById(R.id.gather_location_layout);

		TextView gatherLocationTextView = (TextView) findViewById(R.id.gather_tv_location);

		if (!StringUtil.isEmpty(gatherAddress)) {
			gatherLocationTextView.setText(gatherAddress);
			mapButton.setSelected(StringUtil.isEmpty(gatherGeo) ? false
					: true);
			mapButton.setEnabled(StringUtil.isEmpty(gatherGeo) ? false
					: true);
			gatherLocationLayout
					.setVisibility(View.VISIBLE);
		} else {
			gatherLocationLayout.setVisibility(View.GONE);

		}

	}

	private void bindAttendees() {
		((TextView) findViewById(R.id.tv_organizer_name)).setText(event.getOwnerName());

		ViewGroup layoutAttendees = (ViewGroup) findViewById(R.id.layout_participator_list);
		layoutAttendees.setOnClickListener(self);

		if (attendees.isEmpty()) {
			layoutAttendees.setVisibility(View.GONE);
		} else {
			layoutAttendees.setVisibility(View.VISIBLE);
			int userNum = 0;
			for (CAttendees attendee : attendees) {
				int groupAttendeesNum = attendee.getUserNum();
				if (groupAttendeesNum > 1) {
					userNum = userNum + groupAttendeesNum;
				} else {
					userNum = userNum + 1;
				}

			}

			((TextView) findViewById(R.id.tv_attendees_count)).setText(getString(
					R.string.scheudle_participator, userNum));

			TextView tvAttendees = (TextView) findViewById(R.id.tv_participator);

			ContactsHelper contactHelper = new ContactsHelper(self);
			contactHelper.showAttendees(attendees, false, tvAttendees);

		}
	}


	private void bindCommentCount() {

		TextView tvComment = (TextView) findViewById(R.id.tv_comment);
		int maxPerson = event.getMaxPerson();
		if (maxPerson > 0) {
			tvComment.setText(getString(
					R.string.scheudle_limited_with_count, maxPerson));
			tvComment.setVisibility(View.VISIBLE);
		} else {
			tvComment.setText("");
			tvComment.setVisibility(View.GONE);
		}
	}

	private void bindContent() {

		String contentString = event.getDescription();
		TextView contentTextView = (TextView) findViewById(R.id.tv_content);
		if (StringUtil.isEmpty(contentString)) {
			((ViewGroup) findViewById(R.id.layout_htmllll_content)).removeAllViews();
			contentTextView.setVisibility(View.VISIBLE);

		} else {
			ContentTypeParser contentParser = new ContentTypeParser();
			List<ContentType> list = contentParser.parse(contentString);
			EvtLog.debug(TAG, list.toString());
			if (list.isEmpty()) {
				((ViewGroup) findViewById(R.id.layout_htmllll_content)).removeAllViews();
				contentTextView.setText(contentString);
				contentTextView.setVisibility(View.VISIBLE);

			} else {
				contentTextView.setVisibility(View.GONE);

				List<ParsableEditBlockEntity> blockList = new ArrayList<ParsableEditBlockEntity>();
				for (int i = 0; i < list.size(); i++) {
					blockList.add(ServerFieldUtils
							.fromContentType(list.get(i)));
				}

				ContentView contentView = new ContentView(self);
				contentView.setImageClickListener(new PassiveEventActivity$ContentImageClickListener(this));

				contentView.setEntities(blockList, true);

				ViewGroup layoutContent = (ViewGroup) findViewById(R.id.layout_htmllll_content);
				layoutContent.removeAllViews();
				layoutContent.addView(contentView);

				blockEntities = blockList;
			}

			if (EventUpdateUtils.isBit9(event.getGid())) {

				TextView viewTextViewContentProhibit = (TextView) findViewById(R.id.scanco_content);

				viewTextViewContentProhibit.setText(R.string.sms_had_more_content);
				appendUpdateIcon(viewTextViewContentProhibit);
			}
		}
	}

	private void appendUpdateIcon(TextView tv) {
		String final2String = tv.getText().toString();
		EvtLog.debug("PassiveScheduleActivity", "appendUpdateIcon: "
				+ final2String);
		if (final2String.matches("[\u0000-\uffff]+")) {
			tv.append(Html.fromHtml("<img src='" + R.drawable.sms_update_icon
					+ "'/>", new PassiveEventActivity$UpdateIconImageGetter(this), null));
		}
	}

	final void showPhotoViewer(int index) {

		ArrayList<PhotoEditEntity> photoEntities = new ArrayList<PhotoEditEntity>();

		for (int i = 0; i < blockEntities.size(); i++) {
			ParsableEditBlockEntity blockEntity = blockEntities.get(i);
			if (blockEntity != null && blockEntity instanceof PhotoEditBlockEntity) {
				ArrayList<PhotoEditEntity> photoList = ((PhotoEditBlockEntity) blockEntity).getPhotoList();
				if (photoList != null) {
					photoEntities.addAll(photoList);
				}
			}
		}

		if (index >= photoEntities.size()) {
			index = photoEntities.size() - 1;
		}

		Intent intent = new Intent();
		intent.setClass(self, PhotoViewerActivity.class);
		PhotoViewerActivity.putPhotoExtras(intent, photoEntities, index);

		startActivity(intent);
	}


	private void queryEventBySign(Context context, String sign) {
		QueryEventBySignParser parser = new QueryEventBySignParser();
		PassiveEventActivity$QueryEventBySignReceiver receiver = new PassiveEventActivity$QueryEventBySignReceiver(
				this, context);

		QueryEventBySignEntity entity = new QueryEventBySignEntity(context, parser, receiver);
		long st = CommunicationUtils.currentTimeMillis();
		entity.setRequestObj(new QueryEventBySignRequest(sign, st));

		CalendarApplication.getHttpProxy().send(entity);
	}

	private void queryEventsByGid(Context context, String sid, String token,
								  String gid) {
		QueryEventParser parser = new QueryEventParser();
		PassiveEventActivity$QueryEventsReceiverListener receiver = new PassiveEventActivity$QueryEventsReceiverListener(
				this, context, "");

		QueryEventEntity entity = new QueryEventEntity(context, parser, receiver);
		entity.setRequestObj(EventNetController.createQueryEventRequest(sid, token, gid));

		CalendarApplication.getHttpProxy().send(entity);
	}

	final void queryEvents(Context context, String sid, String token, String gids) {
		QueryEventParser parser = new QueryEventParser();
		PassiveEventActivity$QueryEventsReceiverListener receiver = new PassiveEventActivity$QueryEventsReceiverListener(
				this, context, gids);

		QueryEventEntity entity = new QueryEventEntity(context, parser, receiver);
		entity.setRequestObj(EventNetController.createQueryEventRequestForGids(
				sid, token, gids));

		CalendarApplication.getHttpProxy().send(entity);
	}

	final void saveEvent(Context context, CEvent cEvent,
						 List<CAttendees> localAttendees) {
		EventController.addEventWithAttendees(context, cEvent,
				localAttendees);
	}

	void deleteEvent(Context context, String gid) {
		EventController.deleteEventsByGid(context, gid);
	}

	private void setDealButtonStyle(int status) {
		int eventStatus = event.getEventStatus();
		EvtLog.debug("PassiveScheduleActivity", "setBtnDealEventStyle 活动状态: "
				+ eventStatus + "参与状态: " + status);

		if (eventStatus != 0) {
			int str = eventStatus == 1 ? R.string.state_event_gathered
					: (eventStatus == 2 ? R.string.state_event_over
					: (eventStatus == 3 ? R.string.state_event_deleted
					: 0));

			dealButton.setEnabled(false);
			dealButton.setText(str);
		} else {
			if (!dealButton.isEnabled()) {
				dealButton.setEnabled(true);
			}

			if (status != this.status) {

				if (status == 2) {
					dealButton.setText(R.string.has_registered);
					dealButton.setBackgroundResource(R.drawable.bg_btn_grey);
				} else if (status == 4) {
					dealButton.setText(R.string.has_quit);
					dealButton.setBackgroundResource(R.drawable.bg_btn_grey);
				} else {
					dealButton.setText(R.string.event_register_deal);
					dealButton.setBackgroundResource(R.drawable.bg_btn_green);
					int maxPerson = event.getMaxPerson();
					if (maxPerson > 0) {
						if (attendees.size() >= maxPerson) {
							dealButton.setEnabled(false);
							dealButton.setText(R.string.button_label_attendees_limited);
						}
					}
				}
				this.status = status;
				updateReminderButton();
			}
		}

	}

	final void refreshCommentCount() {
		if (event != null) {
			Message msg = HandlerUtil
					.obtainMessage(3, SharedPreferencesUtils.getPrefInt(
							"comment_count_pref", event.getGid(), 0));
			handler.sendMessage(msg);
		}
	}

    /*
     * =================================================================
     * 参与人相关逻辑
     * =================================================================
     */

	void refreshAttendees(List<CAttendees> attendeesList,
						  boolean bindStatusAndDeadLine) {

		if (attendeesList != null && !attendeesList.isEmpty()) {
			List<CAttendees> tempAttendees = new ArrayList<CAttendees>();
			for (CAttendees cAttendees : attendeesList) {
				int status = cAttendees.getAttendeesStatus();
				if (status == 2
						|| status == 1) {
					tempAttendees.add(cAttendees);
					if (status == 1) {
						selfAttendee = cAttendees;
					}
				}

				if (cAttendees.getUserId() == account.getUserId()) {
					sendMessage(HandlerUtil.obtainMessage(
									8,
									Integer.valueOf(status)));
				}
			}
			attendees.clear();
			attendees.addAll(tempAttendees);
			if (bindStatusAndDeadLine) {
				updateSelfStatus(selfAttendee);
			}
		}
	}

	/**
	 * 更新状态，是否是本人
	 */
	private void updateSelfStatus(CAttendees attendee) {
		if (attendee != null) {
			if (attendee.getUserId() == account.getUserId()) {
				if (event != null) {
					event.setSource(0);
				}
			} else {
				if (event != null) {
					event.setSource(1);
				}
			}
		}

	}

	private void updateInviteStatus(Context context, String sid, String gid, String token,
									final int status, CEvent cEvent, ArrayList<CAttendees> attendees, int checkedCode) {

		// 解析
		CommonParser parser = new CommonParser();

		// 执行回调
		PassiveEventActivity$UpdateInviteStatusReceiverListener listener = new PassiveEventActivity$UpdateInviteStatusReceiverListener(
				this, this, cEvent, attendees, status, sid, token);

		UpdateInviteStatusEntity entity = new UpdateInviteStatusEntity(context, parser,
				listener);

		entity.setRequestObj(ParticipateNetController
				.createUpdateInviteStatusRequestWithExtra(sid, gid, token, status, checkedCode, null));
		CalendarApplication.getHttpProxy().send(entity);
	}

	void sendInviteStatus(final int subStatus, int checkedCode) {
		if (NetUtils.checkNetwork(self)) {
			showProgressDialog(R.string.processing);
			updateInviteStatus(self, account.getSid(), event.getGid(), account.getToken(),
					subStatus, event, localAttendees, checkedCode);
		}
	}

	private void showConfirmDialog(final int subSatus, String message) {
		UiHelper.createNoticeDialog(self,
				0, message, R.string.yes, R.string.no,
				new PassiveEventActivity$ConfirmInviteStatusClickListener(this, subSatus)).show();
	}

	final boolean checkLoggedIn() {
		if (!loggedIn) {
			LoginActivity.start(self);
			return false;
		}
		return true;
	}

	private boolean checkUserInfo() {
		if (StringUtil.isEmpty(account
				.getNickName())) {

			String warningMessage = getString(R.string.waring_nickname_null);
			EditUserInfoActivity.startWithNotice(self, warningMessage);

			return false;
		}
		return true;
	}

	public void onEvent(LoginEvent loginEvent) {
		if (loginEvent.isLoggedIn()) {
			EvtLog.debug("PassiveScheduleActivity", "onEvent Login success");

			Intent intent = getIntent();
			if (intent != null) {
				Intent mainPassiveIntent = new Intent(self,
						PassiveEventActivity.class);
				mainPassiveIntent.putExtra("gid",
						intent.getStringExtra("gid"));
				mainPassiveIntent.putExtra("event_sign",
						intent.getStringExtra("event_sign"));

				startActivity(mainPassiveIntent);
				finish();
				overridePendingTransition(0, 0);
			}
		}
	}

	public void hideLoading() {
		dismissProgressDialog();
	}
}
