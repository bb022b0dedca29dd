/*
 * Signs a user in with phone and password or through a third-party platform, hands the returned
 * session fields to LoginController.login, and closes with RESULT_OK. Password login runs
 * attemptLogin, then login, which queues a LoginReqWrapper request on the shared Volley queue.
 * Platform login runs loginWithPlatform, whose ShareSDK onComplete calls oauthLogin to queue an
 * OauthLoginEnableReqWrapper request. Replies reach CalListener.onServerError with a code, where 0
 * is success in both flows; transport failures reach ErrListener. Results from the profile and
 * login_139 screens return through onActivityResult.
 */
package cn.evledex.android.calendar.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.userinfo.net.LoginReqWrapper;
import cn.evledex.android.calendar.userinfo.net.LoginResponse;
import cn.evledex.android.calendar.userinfo.net.OauthLoginEnableReqWrapper;
import cn.evledex.android.calendar.util.NetUtils;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.volley.CalListener;
import cn.evledex.android.calendar.volley.CalListenerError;
import cn.evledex.android.calendar.volley.VolleyRequestQueue;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.ImeUtil;
import cn.evledex.android.library.util.StringUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.VolleyError;

import java.util.HashMap;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	//参数变量
	LoginActivity activity = this;
	
	//控件变量
	private EditText phoneEditText;
	private EditText passwordEditText;
	private Button loginButton;
	private Button registerButton;
	private TextView findPasswordText;
	private View qqLoginView;        //qq登录
	private View wechatLoginView;    //微信登录
	private View loginWith139View;   //139登录
	private View weiboLoginView;     //微博登录
	
	
	/**
	 * Sets the starter flag that onNewIntent reads: 1 finishes this screen without animation, and
	 * 2 refills the phone field from a phone_number extra. start sends no starter, so the default
	 * -1 matches neither case.
	 */
	static Intent createIntent(Context context, int starter) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("starter", starter);
		return intent;
	}
	
	/**
	 * The slide-in animation is applied only when the context is an Activity, because
	 * overridePendingTransition exists only there.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, 0);
		}
	}

	/**
	 * @param context
	 * @param loginType 登录类型：2 QQ，3 微信，4 微博
	 * @param additionInfo 附加信息标志
	 * @param openId  第三方登录唯一标识
	 * @param token  第三方登录token
	 * @param nickname  第三方登录昵称
	 * @param thirdPhotoUrl 第三方登录头像
	 * @param gender 性别  男："M"  女："F"
	 */
	final void oauthLogin(Context context,final int loginType, boolean additionInfo, final String openId,
			final String token, final String nickname, final String thirdPhotoUrl, final String gender) {


		// Code 0 stores the session from the parsed response and leaves with RESULT_OK. Code 29
		// passes the platform data to EditUserInfoActivity.startCompleteInfo and keeps the
		// progress dialog up. Any other code hides the dialog and shows a failure toast.
		CalListener successListener = new CalListener() {
			@Override
			public void onServerError(int code, String summary) {
				if (code == 0 ) {   //第三方登录OK
					OauthLoginEnableReqWrapper.OauthLoginEnableRespones respones = (OauthLoginEnableReqWrapper.OauthLoginEnableRespones) parseData(0);
					// 读取sid，userid，token
					LoginController.login(activity, respones.getSid(), respones.getUserId(),
							respones.getToken(), "", respones.getBindUid(), respones.getNickname(),
							respones.getPhotoUrl(), respones.getChatUser(),
							new LoginController.SuccessCallback() {

								@Override
								public void onSuccess() {
									activity.showToast(R.string.login_success);
									activity.setResult(RESULT_OK);
									activity.dismissProgressDialog();
									activity.goBack();
								}
							});
				} else if (code == 29) { //第三方登录，需要补全个人信息
					OauthLoginEnableReqWrapper.OauthLoginUnRegisterRespones respones = (OauthLoginEnableReqWrapper.OauthLoginUnRegisterRespones) parseData(29);
					EditUserInfoActivity.startCompleteInfo(activity,2,loginType,openId,token,nickname,thirdPhotoUrl,gender);
				} else {
					Log.d("LoginActivity", "onResponse code = " + code
							+ " summary = " + summary);
					activity.dismissProgressDialog();
					UiHelper.showToastMessage(activity, "登录失败");
				}
			}
		};

		// The request is only built and queued here; its reply arrives later in the listeners
		// above.
		OauthLoginEnableReqWrapper wrapper = new OauthLoginEnableReqWrapper(this,successListener, new ErrListener());
		wrapper.setParams(this,loginType,additionInfo,openId,token,nickname,thirdPhotoUrl,gender);
		VolleyRequestQueue.getQueue().add(wrapper.buildRequest());
	}

	/**
	 * @param platformName 第三方平台名称
	 * 登录第三方平台，授权成功以后，调用onCompelte方法 回调 oauthLogin 方法，传入相关参数
	 */
	private void loginWithPlatform(String platformName) {
		// Clearing any stored authorization first makes showUser ask the user to authorize again
		// instead of reusing it.
		Platform platformQQ = ShareSDK.getPlatform(this, platformName);
		if (platformQQ.isValid()) {
			platformQQ.removeAccount();
		}
		platformQQ.setPlatformActionListener(new PlatformActionListener() { // 授权结果回调
							@Override
							public void onError(Platform arg0, int arg1,
									Throwable arg2) {
								Log.d("LoginActivity", "### 授权失败");
								// The toast is posted through handler rather than shown directly
								// on the callback's thread.
								handler.post(new Runnable() {

									@Override
									public void run() {
										UiHelper.showToastMessage(activity,
												"授权失败，请检查是否安装微信");
									}
								});

							}

							@Override
							public void onComplete(Platform arg0, int arg1,
									HashMap<String, Object> arg2) {
								Log.d("LoginActivity", "### 授权完成");
								// The progress dialog opens here, not on click. The server reply,
								// ErrListener or onActivityResult dismisses it later.
								activity.showProgressDialog(R.string.please_wait);
								String userId = arg0.getDb().getUserId();
								String userNickName = arg0.getDb().getUserName();
								String userIcon = arg0.getDb().getUserIcon();
								String token = arg0.getDb().getToken();
								Log.d("LoginActivity", "第三方登录 userId = " + userId);
								Log.d("LoginActivity", "第三方登录 nick = " + userNickName);
								Log.d("LoginActivity", "第三方登录 icon = " + userIcon);
								Log.d("LoginActivity", "第三方登录 token = " + (token != null ? "***" : null));
								String platformName = arg0.getName();
								// Maps the platform to the server's login type; for example, a
								// Wechat platform gives 3. An unlisted platform only shows a toast
								// and returns before any request is sent.
								int loginType = 0;
								if (QQ.NAME.equals(platformName)) {
									loginType = 2;
								} else if (Wechat.NAME.equals(platformName)) {
									loginType = 3;
								} else if(SinaWeibo.NAME.equals(platformName)){
									loginType = 4;
								} else {
									UiHelper.showToastMessage(activity, "只支持该第三方登录小D");
									return;
								}
								
								String gender = arg0.getDb().getUserGender();
								Log.d("LoginActivity", "gender = " + gender);
								// Normalizes gender to M or F; for example, "女" becomes F, and any
								// other value, including null, becomes null.
								if ("男".equals(gender) || "m".equals(gender)) {
									gender = "M";
								} else if ("女".equals(gender) || "f".equals(gender)) {
									gender = "F";
								} else {
									gender = null;
								}
								// additionInfo is always false on this path.
								boolean additionInfo = false;
								oauthLogin(activity,loginType,additionInfo, userId,
										token, userNickName, userIcon, gender);
								
							}

							@Override
							public void onCancel(Platform arg0, int arg1) {
								Log.d("LoginActivity", "### 授权取消");
								activity.dismissProgressDialog();
							}
						});
		// showUser(null) starts authorization and the profile fetch, and its results arrive in the
		// listener set above.
		platformQQ.showUser(null);
	}
	
	/**
	 * 使用手机号和密码登录
	 * @param phoneNumber
	 * @param password
	 */
	private void login(final String phoneNumber, final String password) {

		// On code 0 the session is stored with the typed phone number. Its success callback opens
		// EditUserInfoActivity when the server returned no nickname, otherwise it hides the
		// keyboard, and it then finishes with RESULT_OK. Codes 14, 11 and any others each pick a
		// different toast.
		CalListener successListener = new CalListener() {
			@Override
			public void onServerError(int code, String summary) {
				if (code == 0) {
					// 解析数据
					LoginResponse response = (LoginResponse) parseData(0);
					final String nickname = response.nickname;
					// 读取sid，userid，token
					LoginController.login(activity, response.sid,
							response.userId, response.token, phoneNumber,
							response.bindUid, response.nickname,
							response.photoUrl, response.chatUser,
							new LoginController.SuccessCallback() {

								@Override
								public void onSuccess() {
									activity.showToast(R.string.login_success);
									activity.dismissProgressDialog();
									if (StringUtil.isEmpty(nickname)) {
										String notice = activity
												.getString(R.string.completeUserInfo);
										EditUserInfoActivity
												.startWithNotice(activity, notice);
										activity.overridePendingTransition(
												R.anim.slide_in_right,
												R.anim.slide_out_left);
									} else {
										ImeUtil.hideSoftInput(activity);
									}
									activity.setResult(RESULT_OK);
									activity.goBack();
								}
							});
				} else if (code == 14) {
					activity.showToast(R.string.login_net_exception);
				} else if (code == 11) {
					activity.showToast(R.string.login_password_error);
				} else {
					activity.showToast(R.string.login_fail);
				}
				// Only a non-zero code hides the dialog here; on 0 the success callback hides it.
				if (code != 0) {
					activity.dismissProgressDialog();
				}
			}
		};

		LoginReqWrapper wrapper = new LoginReqWrapper(this,successListener, new ErrListener());
		wrapper.setCredentials(phoneNumber, password);
		VolleyRequestQueue.getQueue().add(wrapper.buildRequest());
	}

	private void initTitleBar() {
		TextView titlteTextView = (TextView) findViewById(R.id.title);
		ImageView backImageView = (ImageView) findViewById(R.id.back);
		// The shared title bar's doing action is hidden, and back goes through onClick to goBack.
		findViewById(R.id.doing).setVisibility(View.GONE);

		titlteTextView.setText(R.string.login);
		backImageView.setOnClickListener(activity);
	}

	/**
	 * Every clickable view uses this activity as its listener, so the switch in onClick must
	 * handle each of their ids.
	 */
	private void setupViews() {
		phoneEditText = (EditText) findViewById(R.id.phone_edtiText);
		loginButton = (Button) findViewById(R.id.login_button);
		registerButton = (Button) findViewById(R.id.register_button);
		passwordEditText = (EditText) findViewById(R.id.password_edtiText);
		findPasswordText = (TextView) findViewById(R.id.find_pwd);
		qqLoginView = findViewById(R.id.login_qq); // qq登录
		wechatLoginView = findViewById(R.id.login_wechat); // 微信登录
		loginWith139View = findViewById(R.id.login_139); // 139登录
		weiboLoginView = findViewById(R.id.login_weibo); // 新浪登录

		loginButton.setOnClickListener(activity);
		findPasswordText.setOnClickListener(activity);
		registerButton.setOnClickListener(activity);
		qqLoginView.setOnClickListener(activity); // QQ登录
		wechatLoginView.setOnClickListener(activity); // 微信登录
		loginWith139View.setOnClickListener(activity); // 139登录
		weiboLoginView.setOnClickListener(activity); // 新浪登录
	}

	/**
	 * 密码不为空且网络可用时提交登录。
	 */
	private void attemptLogin() {
		String phoneNumber = phoneEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		if (StringUtil.isEmpty(password)) {
			showToast(R.string.inputPassword);
			passwordEditText.requestFocus();
			return;
		}
		// When checkNetwork returns false, no dialog is shown and no request is sent.
		if (NetUtils.checkNetwork(activity)) {
			showProgressDialog(R.string.please_wait);
			login(phoneNumber, password);
		}
	}

	/**
	 * 跳转找回密码页面
	 */
	private void openFindPassword() {
		FindPasswordActivity.start(activity);
	}

	/**
	 * 打开注册界面
	 */
	private void openRegister() {
		Intent intent = new Intent();
		intent.setClass(activity, RegisterActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_in_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("LoginActivity", "onActivityResult = " + requestCode
				+ "  resultCode = " + resultCode );
		// Request code 1 comes from the login_139 screen started in onClick. A RESULT_OK for code
		// 1 or 2 also closes this screen with RESULT_OK, and any other result only hides the
		// dialog.
		if (requestCode == 2 || requestCode == 1) {
			Log.d("LoginActivity", "here1 从编辑用户信息界面返回");
			if (resultCode == RESULT_OK) {
				dismissProgressDialog();
				setResult(RESULT_OK);
				goBack();
			}else {
				dismissProgressDialog();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			goBack();
			break;
		case R.id.login_button:
			attemptLogin();
			break;
		case R.id.find_pwd:
			openFindPassword();
			break;
		case R.id.login_qq:
			Log.d("LoginActivity", "第三方登录 QQ");
			loginWithPlatform(QQ.NAME);
			break;
		case R.id.login_wechat:
			Log.d("LoginActivity", "第三方登录 微信");
			loginWithPlatform(Wechat.NAME);
			break;
		case R.id.login_139:
			Log.d("LoginActivity", "第三方登录 139邮箱");
			// Unlike the other platforms, this login runs in its own activity with request code 1,
			// and its result comes back through onActivityResult.
			OauthLogin139Activity.start(this, 1);
			break;
		case R.id.login_weibo:
			Log.d("LoginActivity", "第三方登录 微博");
			loginWithPlatform(SinaWeibo.NAME);
			break;
		case R.id.register_button:
			openRegister();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initTitleBar();
		setupViews();
		// Runs after setContentView, so the whole inflated tree under the window's decor view is
		// present.
		UiHelper.applyTypeface(activity, (ViewGroup) getWindow().getDecorView());

		// log the height difference between the root view and its window
		final View root = findViewById(R.id.root);
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						View rootView = root.getRootView();
						// The difference is only logged. For example, a 1920-pixel window root
						// over a 1200-pixel layout logs 720.
						int heightDiff = rootView.getHeight() - root.getHeight();
						EvtLog.debug("LoginActivity", "heightDiff: " + heightDiff);
					}
				});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		EvtLog.debug("LoginActivity", "onNewIntent: " + intent);
		if (intent != null) {
			int starter = intent.getIntExtra("starter", -1);
			if (starter == 1) {
				finish();
				overridePendingTransition(0, 0);
			} else if (starter == 2) {
				String phoneNumber = intent.getStringExtra("phone_number");
				phoneEditText.setText(phoneNumber);
				// Clearing and focusing the password field lets the user sign in right away with
				// the number that was passed in.
				passwordEditText.setText("");
				passwordEditText.requestFocus();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("LoginActivity", "### onResume");
	}

	/**
	 * Used by both login flows: it runs the base error handling first, then hides the progress
	 * dialog and shows a generic failure toast.
	 */
	private class ErrListener extends CalListenerError {
		@Override
		public void onErrorResponse(VolleyError error) {
			super.onErrorResponse(error);
			activity.dismissProgressDialog();
			UiHelper.showToastMessage(activity, "数据获取异常，登录失败");
		}
	}
	
}
