package cn.evledex.android.calendar.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.userinfo.net.ResetPwdRequest;
import cn.evledex.android.calendar.userinfo.net.entity.ResetPwdEntity;
import cn.evledex.android.calendar.util.PasswdUtil;
import cn.evledex.android.library.util.StringUtil;
import cn.evledex.android.library.util.TelephoneUtil;

/**
 * 找回密码：手机号、短信验证码、新密码；成功后把手机号带回登录页
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

	/** 短信验证码用途：重置密码 */
	static final int AUTH_CODE_RESET = 2;
	private static final int MSG_AUTH_CODE = 1;
	private static final int MSG_RESET = 2;

	EditText phoneEdit;
	EditText authCodeEdit;
	EditText passwordEdit;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, FindPasswordActivity.class));
		activity.overridePendingTransition(R.anim.slide_in_right, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_userinfo_activity_find_pwd);
		((TextView) findViewById(R.id.title)).setText(R.string.a_userinfo_find_pwd);
		phoneEdit = (EditText) findViewById(R.id.phone_edtiText);
		authCodeEdit = (EditText) findViewById(R.id.auth_code);
		passwordEdit = (EditText) findViewById(R.id.password_edtiText);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.send_authcode).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			goBack();
			break;
		case R.id.send_authcode:
			RegisterActivity.sendAuthCode(this, phoneEdit.getText().toString().trim(), AUTH_CODE_RESET, MSG_AUTH_CODE);
			break;
		case R.id.confirm:
			resetPassword();
			break;
		default:
			break;
		}
	}

	private void resetPassword() {
		String password = passwordEdit.getText().toString();
		if (StringUtil.isEmpty(password)) {
			showToast(R.string.inputPassword);
			return;
		}
		String pwd = PasswdUtil.encryptPassword(TelephoneUtil.getDeviceToken(this), password);
		ResetPwdEntity entity = new ResetPwdEntity(this, new CommonParser(), new RegisterActivity.Receiver(this, MSG_RESET));
		entity.setRequestObj(new ResetPwdRequest(phoneEdit.getText().toString().trim(), pwd,
				authCodeEdit.getText().toString().trim()));
		showProgressDialog(R.string.please_wait);
		CalendarApplication.getHttpProxy().send(entity);
	}

	@Override
	protected void handleMessage(Message msg) {
		BaseEntity entity = (BaseEntity) msg.obj;
		if (msg.what == MSG_AUTH_CODE) {
			showToast(entity.success ? getString(R.string.a_userinfo_auth_sended) : entity.errorMsg);
		} else if (msg.what == MSG_RESET) {
			dismissProgressDialog();
			if (entity.success) {
				showToast(R.string.a_userinfo_reset_pwd_success);
				RegisterActivity.backToLogin(this, phoneEdit.getText().toString().trim());
			} else {
				showToast(StringUtil.isEmpty(entity.errorMsg) ? getString(R.string.a_userinfo_reset_pwd_failed) : entity.errorMsg);
			}
		}
	}
}
