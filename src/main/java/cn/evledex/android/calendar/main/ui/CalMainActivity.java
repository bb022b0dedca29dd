/*
 * Main screen with three fragment tabs (event plaza, message list, personal page), plus handling
 * of deep-link, notification and conflict intents, chat events and startup jobs. onCreate either
 * hands a deep-link event sign to the splash screen and finishes, or builds the tabs and runs the
 * startup steps, registering three broadcast receivers and a chat connection listener that
 * onDestroy releases. Tab changes flow from TabChangedListener through switchTab and
 * getTabFragment, which share currentTab and find fragments by tag. Message-changed broadcasts and
 * onResume keep the tab-1 badge current, and a login conflict ends in handleConflict.
 */
package cn.evledex.android.calendar.main.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.scan.ScanResultHandler;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.data.account.LoginUtils;
import cn.evledex.android.calendar.draft.AutoSaveService;
import cn.evledex.android.calendar.event.ui.PassiveEventActivity;
import cn.evledex.android.calendar.im.db.ImDbMsgController;
import cn.evledex.android.calendar.main.ui.widget.SingleTabWidget;
import cn.evledex.android.calendar.main.ui.widget.SingleTabWidget$OnTabChangedListener;
import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.msg.ui.MsgListFragment;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.participate.ui.ParticipateActivity;
import cn.evledex.android.calendar.personal.ui.PersonalPageFragment;
import cn.evledex.android.calendar.plaza.ui.EventPlazaFragment;
import cn.evledex.android.calendar.radar.service.ShareLocationService;
import cn.evledex.android.calendar.setting.SettingHelper;
import cn.evledex.android.calendar.sync.SyncService;
import cn.evledex.android.calendar.tasks.CalendarThreadFactory;
import cn.evledex.android.calendar.tasks.MarkMessageToReadedRunnable;
import cn.evledex.android.calendar.update.net.CheckForAppUpdateEntity;
import cn.evledex.android.calendar.update.ui.AppUpdateActivity;
import cn.evledex.android.calendar.userinfo.net.UserInfoNetController;
import cn.evledex.android.calendar.userinfo.net.entity.LogoutEntity;
import cn.evledex.android.calendar.util.ActivityJumpUtil;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.TelephoneUtil;
import cn.sharesdk.framework.ShareSDK;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.google.zxing.CaptureActivity;

import java.util.Calendar;
import java.util.List;

public class CalMainActivity extends BaseActivity {

	static final String TAG = "CalMainActivity";

	/**
	 * Tag pattern for tab fragments; position 2 gives "MainFragment_2".
	 */
	private static final String fragmentTagFormat = "MainFragment_%s";

	private ViewGroup contentContainer;

	/**
	 * Index of the tab whose fragment is showing; -1 until initTabs selects tab 0, which tells
	 * switchTab there is no old fragment to hide.
	 */
	int currentTab = -1;
	/**
	 * Time of the last back press that showed the exit toast, read by onKeyDown.
	 */
	private long lastBackPressTime;

	private CalMainActivity$NewMessageBroadcastReceiver newMessageReceiver;

	private CalMainActivity$MyConnectionListener connectionListener;

	private BroadcastReceiver ackReceiver = new AckMessageReceiver(this);

	/**
	 * Set by handleConflict so handleConflictIntent does not show the conflict dialog a second
	 * time.
	 */
	private boolean conflictShown;

	private IReceiverListener logoutListener = new LogoutListener(this);

	public static void start(Context context) {
		Intent intent = new Intent(context, CalMainActivity.class);
		context.startActivity(intent);
		// When called from an Activity, the opening transition uses no enter animation and a
		// resource exit animation.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(0, 2130968590);
		}
	}

	/**
	 * 打开被动式创建的事件<br>
	 * 从 Application 的 extras 中取出事件标识，通过标识打开事件
	 */
	private void openPassiveEvent(Intent intent, boolean first) {
		CalendarApplication app = (CalendarApplication) getApplication();
		Object signObj = app.getExtras().get("event_sign");
		if (signObj != null) {
			String sign = (String) signObj;
			Intent eventIntent = new Intent(this, PassiveEventActivity.class);
			eventIntent.putExtra("event_sign", sign);
			startActivity(eventIntent);
		}
		// The sign is removed whether or not it existed, so each stored sign opens the event only
		// once.
		app.getExtras().remove("event_sign");
	}

	private void initTabs(Bundle savedInstanceState) {
		setContentView(2130903125);

		SingleTabWidget singleTabWidget = (SingleTabWidget) findViewById(R.id.tabWidget);
		singleTabWidget.setLayout(2130903130);
		// Tab indices 0, 1 and 2 match the positions getTabFragment builds fragments for.
		singleTabWidget.addTab(2130837844, getString(2131493054), 0);
		singleTabWidget.addTab(2130837847, getString(2131493057), 1);
		singleTabWidget.addTab(2130837846, getString(2131493056), 2);
		UiHelper.applyTypeface(this, singleTabWidget);

		final FragmentManager fragmentManager = getSupportFragmentManager();

		// The listener keeps this savedInstanceState and passes it to every later getTabFragment
		// call.
		singleTabWidget.setOnTabChangedListener(new TabChangedListener(this, fragmentManager, savedInstanceState));

		// After a restore the FragmentManager already holds the old tab fragments; hiding them all
		// leaves only the one switchTab shows below visible.
		if (savedInstanceState != null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// Hide all restored fragments.
			List<Fragment> fragments = fragmentManager.getFragments();
			for (Fragment f : fragments) {
				ft.hide(f);
			}
			ft.commit();
		}

		// currentTab is still -1 during this switchTab, so nothing is hidden; it becomes 0 only
		// afterwards.
		singleTabWidget.setCurrentTab(0);
		switchTab(savedInstanceState, 0);
		currentTab = 0;
	}

	/**
	 * Caller should ensure tabIndex != currentTab.
	 */
	void switchTab(Bundle savedInstanceState, int tabIndex) {
		final FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// An attached old fragment is hidden so it keeps its state; one that was never added is
		// removed instead.
		if (currentTab != -1) {
			Fragment old = getTabFragment(currentTab, fm, savedInstanceState);
			if (old != null) {
				if (old.isAdded()) {
					ft.hide(old);
				} else {
					ft.remove(old);
				}
			}
		}

		Fragment f = getTabFragment(tabIndex, fm, savedInstanceState);
		if (f != null) {
			ft.setTransition(FragmentTransaction.TRANSIT_NONE);
			if (f.isAdded()) {
				ft.show(f);
			} else {
				// Adding under the position tag lets getTabFragment find this instance later
				// instead of building a new one.
				ft.add(R.id.content, f, getFragmentTag(tabIndex));
			}
		}
		ft.commit();

		// onTabSelected runs right after commit, which only schedules the transaction, so the
		// fragment may not be shown yet.
		if (f instanceof CalMainActivity$OnUpdateListener) {
			((CalMainActivity$OnUpdateListener) f).onTabSelected();
		}
	}

	final Fragment getTabFragment(int position, FragmentManager fm, Bundle savedInstanceState) {
		// The tag lookup comes first; a new fragment is built only when none is attached, and a
		// position outside 0 to 2 returns null, which switchTab skips.
		Fragment f = fm.findFragmentByTag(getFragmentTag(position));
		if (f == null) {
			switch (position) {
			case 0:
				f = new EventPlazaFragment();
				break;
			case 1:
				f = MsgListFragment.newInstance("", "");
				break;
			case 2:
				f = PersonalPageFragment.newInstance();
				break;
			}
		}
		return f;
	}

	private String getFragmentTag(int position) {
		return String.format(fragmentTagFormat, position);
	}

	@Override
	public void onContentChanged() {
		// Runs after each setContentView, so the cached container follows the current layout.
		contentContainer = (ViewGroup) findViewById(2131296610);
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		// What 1 comes from the update-check listener with a Bundle of version details; every
		// other code, including failure code 2, is ignored.
		case 1:
			Bundle b = msg.getData();
			if (b != null) {
				AppUpdateActivity.start(this, b);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Request 1 reopens any event sign still stored in the application extras.
			openPassiveEvent(getIntent(), false);
			break;
		case CaptureActivity.REQUEST_SCAN:
			// 广场“扫一扫”：活动二维码打开活动，其余为网页版登录
			ScanResultHandler.handle(this, resultCode, data);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// For passive event
		if (handleEventSignUri(intent)) {
			SplashActivity.start(this);
			finish();
			return;
		}
		
		initTabs(savedInstanceState);
		
		// Conflict and notification extras are handled only on a fresh launch, so a recreated
		// activity does not act on the same launch intent again.
		if (savedInstanceState == null)
			handleConflictIntent(getIntent());
		
		if (savedInstanceState == null)
			handleNotificationIntent(getIntent());

		// Open event if need
		openPassiveEvent(getIntent(), true);

		checkUpdateIfNeeded(intent);

		// Init ShareSDK
		ShareSDK.initSDK(this);
		
		syncIfLoggedIn();

		resetAccountOnLaunch();

		// Sets newMessageReceiver and connectionListener, which onDestroy releases.
		registerChatListeners();
		
		clearOverdueDiscussions();
		
		clearRadarMessages();
		
		registerMessageChangedReceiver();
	}


	@Override
	protected void onDestroy() {
		// Fragments are removed before super.onDestroy runs.
		removeAllFragments();
		super.onDestroy();
		ShareSDK.stopSDK(this);
		// Each unregister has its own try, so a receiver that was never registered, as after the
		// early return in onCreate, does not stop the others from being released.
		try {
			unregisterReceiver(newMessageReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(ackReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(messageListReceiver);
		} catch (Exception e) {
		}
		ShareLocationService.stopLocationService(this);
		// Null when onCreate returned before registering chat listeners.
		if (connectionListener != null) {
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A press more than 2000 ms after the last toasted one shows the toast again; presses
			// at 10000 and 11500 ms finish the activity, presses at 10000 and 12500 ms show the
			// toast twice.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) { // 大于2秒
				UiHelper.showToastResId(this, 2131493052);
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Unlike onCreate, a deep link arriving here opens the event at once.
		if (handleEventSignUri(intent)) {
			openPassiveEvent(intent, false);
		}

		// 从通知打开本活动时，处理跳转
		handleNotificationIntent(intent);

		finishIfRequested(intent);

		// setIntent is not called, so getIntent in onResume and onActivityResult still returns the
		// launch intent.
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SettingHelper.setHoldMainUi(false);
		EvtLog.debug(TAG, "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The hold-main-UI flag is true only between onResume and onPause.
		SettingHelper.setHoldMainUi(true);
		EvtLog.debug(TAG, "onResume");
		// Without a login every badge is cleared instead of counting messages.
		if(isLoggedIn()) {
			refreshMessageBadge();
		} else {
			resetTabBadges();
		}

		// The chat SDK is not told the activity resumed when the launch intent carries the
		// conflict flag.
		if (!getIntent().getBooleanExtra("conflict", false))
			try {
				EMChatManager.getInstance().activityResumed();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		EvtLog.debug(TAG, "onSaveInstanceState.");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EvtLog.debug(TAG, "onStop");
	}

	/**
	 * Handle event sign intent by url
	 */
	private boolean handleEventSignUri(Intent intent) {
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				EvtLog.debug(TAG, "url: " + uri.toString());
				// The first path segment is the event sign; a path of /abc/def stores "abc", and a
				// URI with no path segments is not treated as a deep link.
				List<String> list = uri.getPathSegments();
				if (list != null && !list.isEmpty()) {
					String sign = list.get(0);
					EvtLog.debug(TAG, "eventSign: " + sign);
					CalendarApplication app = (CalendarApplication) getApplication();
					app.getExtras().put("event_sign", sign);
					return true;
				}
			}
		}
		return false;
	}

	private void setTabBadgeCount(int tabPosition, int badgeCount) {
		SingleTabWidget tabWidget = (SingleTabWidget) findViewById(R.id.tabWidget);
		View tabView = tabWidget.getChildAt(tabPosition);
		// A position with no tab view is ignored; a count of 0 or less hides the badge, while 7
		// shows "7".
		if (tabView != null) {
			TextView tvBadge = (TextView) tabView.findViewById(R.id.tv_badge);
			if (badgeCount > 0) {
				tvBadge.setText(String.valueOf(badgeCount));
				tvBadge.setVisibility(View.VISIBLE);
			} else {
				tvBadge.setVisibility(View.GONE);
			}
		}
	}


	private BroadcastReceiver messageListReceiver = new MessageChangedReceiver(this);

	private void registerMessageChangedReceiver() {
		IntentFilter filter = new IntentFilter("cn.evledex.android.calendar.MESSAGE_CHANGED");
		// Each broadcast with this action makes MessageChangedReceiver refresh the message badge.
		registerReceiver(messageListReceiver, filter);
	}
	
	private void checkUpdateIfNeeded(Intent intent) {
		// The check runs unless the intent sets isCheckUpdate to false, and only while a network
		// is available.
		boolean isCheckUpdate = intent == null || intent.getBooleanExtra("isCheckUpdate", true);
		if (isCheckUpdate && TelephoneUtil.isNetworkAvailable()) {
			checkForAppUpdate();
		}
	}

	private void registerChatListeners() {
		newMessageReceiver = new CalMainActivity$NewMessageBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		// Priority 3 places this receiver among others for these ordered broadcasts; both
		// receivers abort the broadcast after handling it.
		intentFilter.setPriority(3);
		registerReceiver(newMessageReceiver, intentFilter);

		// 注册一个ack回执消息的BroadcastReceiver
		IntentFilter ackMessageIntentFilter = new IntentFilter(
				EMChatManager.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackReceiver, ackMessageIntentFilter);

		connectionListener = new CalMainActivity$MyConnectionListener(this);
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		// setAppInited is called only after the receivers and listener are registered.
		EMChat.getInstance().setAppInited();
	}

	private void finishIfRequested(Intent intent) {
		if (intent != null) {
			boolean isFinish = intent.getBooleanExtra("isFinish", false);
			if (isFinish) {
				finish();
			}
		}
	}

	private void handleNotificationIntent(Intent intent) {
		// 获取参数存入变量
		if (null != intent) {
			int messageType = intent.getIntExtra("messageType", -1);
			long messageId = intent.getLongExtra("messageId", -1);
			// A messageId of -1 means the intent did not come from a message notification.
			if (messageId != -1) {
				// Marking the message read runs on its own thread, while the jump below happens at
				// once.
				new CalendarThreadFactory("MarkMessageToRead Thread").newThread(new MarkMessageToReadedRunnable(this, messageId)).start();
				CMessage calMessage = ActivityJumpUtil.parseMessage(intent);

				// 点击通知后，按消息类型跳转
				if (4 == messageType
						|| 8 == messageType) {
					ParticipateActivity.launch(this, calMessage.getGid());
				} else if (1 == messageType
						|| 2 == messageType
						|| 5 == messageType
						|| 10 == messageType
						|| 9 == messageType
						|| 11 == messageType) {
					ActivityJumpUtil.openEventByGid(this, calMessage.getGid());
				}
			}
		}
	}

	private void handleConflictIntent(Intent intent) {
		boolean isConflict = intent.getBooleanExtra("conflict", false);
		if (isConflict && !conflictShown)
			handleConflict();
	}

	private void clearOverdueDiscussions() {
		// 只保留20天内的讨论记录
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
		if (account != null && account.getUserId() > 0) {
			long now = Calendar.getInstance().getTimeInMillis();
			// 1728000000 ms is 20 days (20 × 24 × 3600 × 1000); discussions older than now minus
			// this are cleared.
			long beforHosts = now - 1728000000L;
			ImDbMsgController.clearOverdueDiscuss(this, account.getUserId(), beforHosts);
		}
	}

	private void clearRadarMessages() {
		EvtLog.debug(TAG, "删除所有的雷达消息");
		MsgController.clearSystemMessages(this);
	}

	private void logout() {
		Context context = this;
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(context);
		// Credentials are read before LoginUtils.onLogout so the server logout request can still
		// carry them; LogoutListener only logs the outcome.
		String clientId = account.getSid();
		String clientPwd = account.getToken();
		LoginUtils.onLogout(context, account);

		CommonParser parser = new CommonParser(); 
		LogoutEntity entity = new LogoutEntity(context, parser, logoutListener); 
		entity.setRequestObj(UserInfoNetController.createLogoutRequest(context, clientId, clientPwd));
		CalendarApplication.getHttpProxy().send(entity);
		resetTabBadges();
	}

	private void resetTabBadges() {
		setTabBadgeCount(0, 0);
		// Positions without a tab view are skipped by setTabBadgeCount.
		setTabBadgeCount(3, 0);
		setTabBadgeCount(2, 0);
		setTabBadgeCount(1, 0);
	}


	private void removeAllFragments() {
		FragmentManager fm = getSupportFragmentManager();
		List<Fragment> fragments = fm.getFragments();
		if (fragments != null) {
			FragmentTransaction ft = fm.beginTransaction();
			for (int i = 0; i < fragments.size(); i++) {
				ft.remove(fragments.get(i));
			}
			// commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once
			// state has been saved, which can be the case during onDestroy.
			ft.commitAllowingStateLoss();
		}
	}
	
	

	/**
	 * 检测更新
	 */
	private void checkForAppUpdate() {
		CheckForAppUpdateEntity entity = new CheckForAppUpdateEntity(this, new CalMainActivity$CheckForAppUpdateReceiverListener(this));
		CalendarApplication.getHttpProxy().send(entity);
	}

	private void syncIfLoggedIn() {
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
		boolean isLogined = LoginUtils.isAccountValid(this, account);
		if (isLogined) {
			startSyncService();
		}
	}

	/**
	 * 启动同步service
	 */
	private void startSyncService() {
		Intent offlineSyncService = new Intent();
		offlineSyncService.setClass(this, SyncService.class);
		startService(offlineSyncService);
	}

	private void resetAccountOnLaunch() {
		// When the app config has changed, the stored sync version is reset to 0 and drafts are
		// cleared.
		if (CalendarApplication.updateAppConfigIfChanged()) {
			CalAccountSharedPrefUtils.updateLastSyncedVersion(this, 0L);
			AutoSaveService.clearDrafts();
		}
	}

	/**
	 * 账号在别处登录：退出聊天、注销并提示用户
	 */
	final void handleConflict() {
		// The flag is set first so a later conflict intent does not show the dialog again; chat
		// logout errors are swallowed so the account logout and dialog still follow.
		conflictShown = true;
		try {
			EMChatManager.getInstance().logout();
		} catch (Exception e) {
			e.printStackTrace();
		}
		logout();
		String title = "";
		String message = getResources()
				.getString(2131493457);
		UiHelper.createSimpleDialog(this, title, message, "知道了", null);
	}
	
	
	final void refreshMessageBadge() {
		// The user id and message count are narrowed to int for the count query and the badge.
		long userId = CalAccountSharedPrefUtils.loadAccount(
				this).getUserId();
		long count = MsgController.countRecentMessages(
				this, (int) userId);
		setTabBadgeCount(1, (int) count);
	}

	private static class AckMessageReceiver extends BroadcastReceiver
	{
		private final CalMainActivity activity;

		AckMessageReceiver( CalMainActivity activity )
		{
			super( );
			this.activity = activity;
		}

		public void onReceive( Context context, Intent intent )
		{
			// The ack's sender names the conversation; a missing conversation or message is
			// ignored, and the broadcast is aborted either way.
			String msgid = intent.getStringExtra( "msgid" );
			String from = intent.getStringExtra( "from" );

			EMConversation conversation = EMChatManager.getInstance( )
					.getConversation( from );
			if ( conversation != null )
			{
				// 把message设为已读
				EMMessage msg = conversation.getMessage( msgid );

				if ( msg != null )
				{
					msg.isAcked = true;
				}
			}
			abortBroadcast( );
		}
	}

	private static class LogoutListener implements IReceiverListener
	{
		private final CalMainActivity activity;

		LogoutListener( CalMainActivity activity )
		{
			this.activity = activity;
		}

		public void onReceive( AEntity entity )
		{
			LogoutEntity e = ( LogoutEntity ) entity;
			if ( e.success )
			{
				EvtLog.debug( CalMainActivity.TAG, "注销成功" );
			}
		}
	}

	private static class TabChangedListener implements SingleTabWidget$OnTabChangedListener
	{
		TabChangedListener( CalMainActivity activity,
				FragmentManager fragmentManager, Bundle savedInstanceState )
		{
			this.activity = activity;
			this.fragmentManager = fragmentManager;
			this.bundle = savedInstanceState;
		}

		public void onTabChanged( int tabIndex )
		{
			// Reselecting the showing tab only notifies its fragment; for another tab switchTab
			// runs before currentTab is updated, since it reads the old value to hide the old
			// fragment.
			if ( tabIndex == activity.currentTab )
			{
				// If user selected same tab, reset ListView position to top
				Fragment f = activity.getTabFragment( tabIndex, fragmentManager, bundle );
				if ( f instanceof CalMainActivity$OnUpdateListener )
				{
					( ( CalMainActivity$OnUpdateListener ) f ).onTabReselected( );
				}
			}
			else
			{
				activity.switchTab( bundle, tabIndex );
				activity.currentTab = tabIndex;
			}
		}

		private final CalMainActivity activity;
		private final FragmentManager fragmentManager;
		private final Bundle bundle;
	}

	private static class MessageChangedReceiver extends BroadcastReceiver
	{
		MessageChangedReceiver( CalMainActivity activity )
		{
			super( );
			this.activity = activity;
		}

		public void onReceive( Context context, Intent intent )
		{
			EvtLog.debug( CalMainActivity.TAG, "消息列表广播" );
			// Recounts recent messages for the tab-1 badge on each message-changed broadcast.
			activity.refreshMessageBadge( );
		}

		private final CalMainActivity activity;
	}
}
