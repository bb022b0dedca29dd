/*
 * Main settings screen, with rows for update checks, conversations, about and message settings,
 * plus a radar-reminder switch and a logout button. The layout is built once in onCreate, while
 * onResume reloads the stored account every time the screen returns and shows the logout button
 * and radar section only for a valid account. An update check sends a network request whose
 * listener turns the reply into a Message with what set to 1 or 2, and handleMessage turns that
 * into the update screen or a toast. Logout clears the local session and hides the button before
 * it sends the logout request, whose reply is only logged.
 */
package cn.evledex.android.calendar.setting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.data.account.LoginUtils;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.radar.service.ShareLocationService;
import cn.evledex.android.calendar.setting.SettingHelper;
import cn.evledex.android.calendar.ui.widget.SlidingSwitch;
import cn.evledex.android.calendar.ui.widget.SlidingSwitch.OnChangedListener;
import cn.evledex.android.calendar.update.net.CheckForAppUpdateEntity;
import cn.evledex.android.calendar.update.ui.AppUpdateActivity;
import cn.evledex.android.calendar.userinfo.net.UserInfoNetController;
import cn.evledex.android.calendar.userinfo.net.entity.LogoutEntity;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.TelephoneUtil;

import com.easemob.chat.EMChatManager;

public class SettingActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "SettingActivity";

	// 标题
	private TextView titleText;
	private ImageView backButton;
	private ImageView hiddenImage;

	// 注销
	private Button logoutButton;

	// 当前用户登录账号
	private boolean loggedIn;
	/**
	 * Refreshed from the stored account in every onResume, together with loggedIn.
	 */
	private CalAccount account;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Same launch pattern as the about and licence screens, with the slide transition applied only
	 * when the caller is an Activity.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, SettingActivity.class));
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}

	@Override
	public void onClick(View v) {
		// In this file only the back button and the logout button use this activity as their click
		// listener. The other rows have their own anonymous listeners or
		// MessageSettingClickListener.
		switch (v.getId()) {
		case R.id.backButton:
			goBack();
			break;
		case 2131296824:
			finish();
			break;
		case R.id.logout_button:
			showLogoutDialog();
			break;
		default:
			break;
		}
	}

	/*****************
	 * 初始化控件
	 * 
	 *****************/
	private void setupViews() {
		// setupViews inflates the layout itself, so each init method below can find its views.
		// onCreate calls nothing else.
		setContentView(R.layout.activity_setting);
		initTitleBar();
		initUpdateItem();
		initConversationItem();
		initAboutItem();
		// The message-settings row uses a separate listener class, which needs a reference back to
		// this activity to start the next screen.
		MessageSettingClickListener messageSettingListener = new MessageSettingClickListener();
		messageSettingListener.activity = this;
		findViewById(R.id.setting_msg_remind).setOnClickListener(messageSettingListener);
		logoutButton = (Button) findViewById(R.id.logout_button);

		logoutButton.setOnClickListener(this);
		UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
	}

	/**
	 * 雷达提醒设置区域
	 */
	private void setRadarSectionVisible(boolean visible) {
		// Shown only for a logged-in account. Each time the section is made visible, the switch
		// and its label are reloaded from SettingHelper and a new change listener is attached.
		View view = findViewById(R.id.radar_section);
		if (!visible) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			SlidingSwitch ss = (SlidingSwitch) findViewById(R.id.radar_remind_switch);
			final TextView textView = (TextView) findViewById(R.id.radar_remind_switch_text);
			boolean enabled = SettingHelper.isRadarRemind();
			ss.setChecked(enabled);
			setSwitchLabel(textView, enabled);
			ss.setOnChangedListener(new OnChangedListener() {

				@Override
				public void onChanged(View v, boolean checkState) {
					setSwitchLabel(textView, checkState);
					SettingHelper.setRadarRemind(checkState);
					// Switching the reminder off stops the location service at once, while
					// switching it on only stores the flag.
					if (!checkState) {
						// 关闭位置服务
						ShareLocationService.stopLocationService(SettingActivity.this);
					}
				}
			});
		}
	}

	/**
	 * 配置顶部栏
	 */
	private void initTitleBar() {
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (ImageView) findViewById(R.id.backButton);
		hiddenImage = (ImageView) findViewById(R.id.hiddenImage);
		// 设置头部
		titleText.setText(R.string.setting_title);
		hiddenImage.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
	}

	/**
	 * 设置退出登录按钮可见性
	 */
	private void setLogoutVisible(boolean visiable) {
		if (visiable) {
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			logoutButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化检查升级/更新
	 */
	private void initUpdateItem() {
		((RelativeLayout) findViewById(R.id.setting_update)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkForUpdate();
			}
		});
	}

	/********************
	 * 初始化 消息
	 * 
	 *******************/
	private void initConversationItem() {
		((RelativeLayout) findViewById(R.id.setting_conversation)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConversationActivity.start(SettingActivity.this);
			}
		});
	}

	/**
	 * 初始化“关于”
	 */
	private void initAboutItem() {
		((RelativeLayout) findViewById(R.id.setting_about)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AboutActivity.start(SettingActivity.this);
			}
		});
	}

	/**
	 * 检查升级
	 */
	final void checkForUpdate() {
		// 网络连接状态
		if (TelephoneUtil.isNetworkAvailable()) {
			// With no network the user sees a toast and no request is sent. Otherwise the progress
			// dialog stays up until handleMessage dismisses it for either reply code.
			showProgressDialog(R.string.info_checking_version);
			requestAppUpdate();
		} else {
			UiHelper.showToastResId(this, R.string.toast_network_unconnected);
		}
	}

	/**
	 * 退出登录
	 */
	private void showLogoutDialog() {
		UiHelper.createActionDialog(this, getString(R.string.dialog_message_logout),
				getString(R.string.dialog_positive_text), getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button logs out; any other button leaves the session
						// as it is.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							try {
								// 环信退出
								EMChatManager.getInstance().logout();
							} catch (Exception e) {
								e.printStackTrace();
								EvtLog.debug(TAG, "环信账户退出失败");
							}

							// A failed chat-service logout is logged and swallowed, so this local
							// logout still runs.
							logout();
						}
					}
				}).show();

	}

	/**
	 * The server's logout reply changes nothing on screen because the local session was cleared
	 * before the request went out. A success is only logged.
	 */
	private IReceiverListener logoutListener = new IReceiverListener() {

		@Override
		public void onReceive(AEntity entity) {
			LogoutEntity logoutEntity = (LogoutEntity) entity;
			if (logoutEntity.success) {
				EvtLog.debug(TAG, "注销成功");
			}
		}
	};

	final void logout() {

		// loggedIn is cleared and the button hidden before the request is sent, so the screen
		// shows the user as logged out whatever the network call returns.
		loggedIn = false;
		setLogoutVisible(loggedIn);
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(SettingActivity.this);
		// The account is reloaded here rather than taken from the field, and its sid and token go
		// into the request as areaCode and mailAccount. They are read before onLogout resets it.
		String areaCode = account.getSid();
		String mailAccount = account.getToken();
		LoginUtils.onLogout(SettingActivity.this, account);
		onLoggedOut();

		CommonParser commonParser = new CommonParser();
		LogoutEntity entity = new LogoutEntity(this, commonParser, logoutListener);
		entity.setRequestObj(UserInfoNetController.createLogoutRequest(this, areaCode, mailAccount));
		// The reply to this request is delivered to logoutListener.
		CalendarApplication.getHttpProxy().send(entity);
	}

	private void requestAppUpdate() {
		CheckForAppUpdateEntity entity = new CheckForAppUpdateEntity(SettingActivity.this, new IReceiverListener() {

			@Override
			public void onReceive(AEntity entity) {
				Message msg = new Message();
				EvtLog.debug(TAG, "checkUpdate onReceive.");

				CheckForAppUpdateEntity updateEntity = (CheckForAppUpdateEntity) entity;
				// A return code of 0 becomes what 1, with the update details in a Bundle. Any
				// other code becomes what 2, carrying the HTTP status in arg1; for example, a 200
				// reply with a non-zero return code.
				if (updateEntity.responseReturnCode == 0) {
					msg.what = 1;
					Bundle bundle = new Bundle();
					// responseFP is normalised: 0 stays 0, and any other value, such as 2, becomes
					// 1.
					bundle.putInt("responseFP", updateEntity.responseFP == 0 ? 0 : 1);
					bundle.putString("responseLastVersion", updateEntity.responseLastVersion);
					bundle.putString("responseUrl", updateEntity.responseUrl);
					bundle.putString("fixLog", updateEntity.fixLog);
					bundle.putString("fileSize", updateEntity.fileSize);
					msg.setData(bundle);
				} else {
					msg.what = 2;
					msg.arg1 = entity.http_ResponseCode;
				}

				// The what codes 1 and 2 set above are the ones handleMessage switches on.
				sendMessage(msg);
			}
		});

		CalendarApplication.getHttpProxy().send(entity);
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			dismissProgressDialog();
			Bundle bundle = msg.getData();
			// If the bundle is null, the progress dialog is dismissed but the update screen is not
			// opened.
			if (bundle != null) {
				bundle.putBoolean("isUpdateToast", true);
				AppUpdateActivity.start(SettingActivity.this, bundle);
			}
			break;
		case 2:
			// Every failure dismisses the progress dialog, but only an HTTP status of 200 shows a
			// toast; any other status ends without a message.
			dismissProgressDialog();
			// 服务器应答了却没有给出新版本：已是最新
			if (msg.arg1 == 200) {
				UiHelper.showToastResId(this, R.string.a_update_no_update);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so a login or logout made elsewhere is reflected in the logout
		// button and radar section when this screen comes back to the foreground.
		account = CalAccountSharedPrefUtils.loadAccount(this);
		loggedIn = LoginUtils.isAccountValid(this, account);
		setLogoutVisible(loggedIn);
		setRadarSectionVisible(loggedIn);
	}

	/**
	 * 根据开关状态设置开关下提示文字
	 */
	final void setSwitchLabel(TextView textView, boolean isopen) {
		if (isopen) {
			textView.setText(R.string.setting_message_switch_status_1);
		} else {
			textView.setText(R.string.setting_message_switch_status_2);
		}
	}
}
