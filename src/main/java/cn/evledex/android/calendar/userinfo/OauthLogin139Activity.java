/*
 * Takes a user name and password, sends them through OauthLogin139ReqWrapper on the Volley queue,
 * and routes the reply by server code. Code 0 hands the session to LoginController.login. Code 29
 * opens EditUserInfoActivity and waits for it in onActivityResult. Any other code, or a network
 * error, dismisses the dialog and shows a toast. Either success path sets RESULT_OK and closes, so
 * the caller sees it under the request code it gave start().
 */
package cn.evledex.android.calendar.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.userinfo.net.LoginResponse;
import cn.evledex.android.calendar.userinfo.net.OauthLogin139ReqWrapper;
import cn.evledex.android.calendar.volley.CalListener;
import cn.evledex.android.calendar.volley.CalListenerError;
import cn.evledex.android.calendar.volley.VolleyRequestQueue;
import cn.evledex.android.library.util.StringUtil;

import com.android.volley.VolleyError;

/**
 * 139邮箱登录：code 0 直接登录，code 29 先补全个人资料；登录成功返回RESULT_OK
 */
public class OauthLogin139Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * onActivityResult reacts only to this request code.
	 */
	private static final int REQUEST_COMPLETE_INFO = 2;

	EditText userEdit;
	EditText passwordEdit;

	public static void start(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, OauthLogin139Activity.class), requestCode);
		activity.overridePendingTransition(R.anim.slide_in_right, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_userinfo_139_oauth_login);
		((TextView) findViewById(R.id.title)).setText(R.string.title_activity_oauth_login139);
		userEdit = (EditText) findViewById(R.id.phone_edtiText);
		passwordEdit = (EditText) findViewById(R.id.password_edtiText);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.login_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			goBack();
		} else if (v.getId() == R.id.login_button) {
			String password = passwordEdit.getText().toString();
			// Only an empty password is rejected here. The user name is passed on trimmed.
			if (StringUtil.isEmpty(password)) {
				showToast(R.string.inputPassword);
				return;
			}
			// The dialog stays up until a listener branch or onActivityResult dismisses it.
			showProgressDialog(R.string.please_wait);
			login(userEdit.getText().toString().trim(), password);
		}
	}

	private void login(final String userName, String password) {
		CalListener listener = new CalListener() {
			@Override
			public void onServerError(int code, String summary) {
				if (code == 0) {
					// The code 0 payload is read as a LoginResponse whose session fields are
					// passed on below.
					LoginResponse response = parseData(0);
					LoginController.login(OauthLogin139Activity.this, response.sid, response.userId, response.token,
							userName, response.bindUid, response.nickname, response.photoUrl, response.chatUser,
							new LoginController.SuccessCallback() {
								@Override
								public void onSuccess() {
									showToast(R.string.login_success);
									dismissProgressDialog();
									// The result must be set before goBack so that the starting
									// activity receives RESULT_OK.
									setResult(RESULT_OK);
									goBack();
								}
							});
				} else if (code == 29) {
					// 未注册：用139账号的资料补全个人信息，补全页登录成功后返回RESULT_OK
					OauthLogin139ReqWrapper.OauthLogin139UnRegisterResponse info = parseData(29);
					// The progress dialog is left showing here. onActivityResult dismisses it when
					// the completion screen returns.
					EditUserInfoActivity.startCompleteInfo(OauthLogin139Activity.this, REQUEST_COMPLETE_INFO,
							info.getLoginType(), info.getAccount(), info.getAccessToken(), info.getNickname(),
							info.getPhotoUrl(), info.getSex());
				} else {
					dismissProgressDialog();
					showToast(StringUtil.isEmpty(summary) ? getString(R.string.login_fail) : summary);
				}
			}
		};
		OauthLogin139ReqWrapper wrapper = new OauthLogin139ReqWrapper(this, listener, new CalListenerError() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The base handler runs first. Then this screen clears its dialog and shows the
				// generic failure text.
				super.onErrorResponse(error);
				dismissProgressDialog();
				showToast(R.string.login_fail);
			}
		});
		wrapper.prepareRequest(this, userName, password);
		VolleyRequestQueue.getQueue().add(wrapper.buildRequest());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes are ignored. A cancelled completion screen only clears the dialog,
		// which leaves this screen open for another attempt.
		if (requestCode == REQUEST_COMPLETE_INFO) {
			dismissProgressDialog();
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				goBack();
			}
		}
	}
}
