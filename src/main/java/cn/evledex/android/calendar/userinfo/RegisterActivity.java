package cn.evledex.android.calendar.userinfo;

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
import cn.evledex.android.calendar.userinfo.net.SendAuthCodeRequest;
import cn.evledex.android.calendar.userinfo.net.UserInfoNetController;
import cn.evledex.android.calendar.userinfo.net.entity.RegisterEntity;
import cn.evledex.android.calendar.userinfo.net.entity.SendAuthCodeEntity;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.PasswdUtil;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.StringUtil;
import cn.evledex.android.library.util.TelephoneUtil;

/**
 * 注册：昵称、手机号、短信验证码、密码；成功后把手机号带回登录页
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/** 短信验证码用途：注册 */
	static final int AUTH_CODE_REGISTER = 1;
	private static final int MSG_AUTH_CODE = 1;
	private static final int MSG_REGISTER = 2;

	EditText nicknameEdit;
	EditText phoneEdit;
	EditText authCodeEdit;
	EditText passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_userinfo_activity_register);
		((TextView) findViewById(R.id.title)).setText(R.string.a_userinfo_register);
		nicknameEdit = (EditText) findViewById(R.id.nickname);
		phoneEdit = (EditText) findViewById(R.id.phone_edtiText);
		authCodeEdit = (EditText) findViewById(R.id.auth_code);
		passwordEdit = (EditText) findViewById(R.id.password_edtiText);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.send_authcode).setOnClickListener(this);
		findViewById(R.id.register_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			goBack();
			break;
		case R.id.send_authcode:
			sendAuthCode(this, phoneEdit.getText().toString().trim(), AUTH_CODE_REGISTER, MSG_AUTH_CODE);
			break;
		case R.id.register_button:
			register();
			break;
		default:
			break;
		}
	}

	private void register() {
		String nickname = nicknameEdit.getText().toString().trim();
		String phone = phoneEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (StringUtil.isEmpty(nickname)) {
			showToast(R.string.a_userinfo_register_input_nickname);
			return;
		}
		if (StringUtil.isEmpty(password)) {
			showToast(R.string.inputPassword);
			return;
		}
		String pwd = PasswdUtil.encryptPassword(TelephoneUtil.getDeviceToken(this), password);
		RegisterEntity entity = new RegisterEntity(this, new CommonParser(), new Receiver(this, MSG_REGISTER));
		entity.setRequestObj(UserInfoNetController.createRegisterRequest(this, nickname, phone, pwd,
				authCodeEdit.getText().toString().trim()));
		showProgressDialog(R.string.please_wait);
		CalendarApplication.getHttpProxy().send(entity);
	}

	@Override
	protected void handleMessage(Message msg) {
		BaseEntity entity = (BaseEntity) msg.obj;
		if (msg.what == MSG_AUTH_CODE) {
			showToast(entity.success ? getString(R.string.a_userinfo_auth_sended) : entity.errorMsg);
		} else if (msg.what == MSG_REGISTER) {
			dismissProgressDialog();
			if (entity.success) {
				showToast(R.string.a_userinfo_register_success);
				backToLogin(this, phoneEdit.getText().toString().trim());
			} else {
				showToast(StringUtil.isEmpty(entity.errorMsg) ? getString(R.string.a_userinfo_register_failed) : entity.errorMsg);
			}
		}
	}

	/**
	 * 发送短信验证码，结果以what交给页面的handleMessage
	 */
	static void sendAuthCode(BaseActivity activity, String phone, int type, int what) {
		if (StringUtil.isEmpty(phone)) {
			activity.showToast(R.string.a_userinfo_input_phone_number);
			return;
		}
		SendAuthCodeEntity entity = new SendAuthCodeEntity(activity, new CommonParser(), new Receiver(activity, what));
		entity.setRequestObj(new SendAuthCodeRequest(phone, type));
		CalendarApplication.getHttpProxy().send(entity);
	}

	/**
	 * 回到登录页并填上手机号（LoginActivity.onNewIntent的starter 2）
	 */
	static void backToLogin(BaseActivity activity, String phone) {
		Intent intent = LoginActivity.createIntent(activity, 2);
		intent.putExtra("phone_number", phone);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	/** 把请求结果送回页面的handler */
	static class Receiver implements IReceiverListener {
		final BaseActivity activity;
		final int what;

		Receiver(BaseActivity activity, int what) {
			this.activity = activity;
			this.what = what;
		}

		@Override
		public void onReceive(AEntity entity) {
			activity.sendMessage(HandlerUtil.obtainMessage(what, entity));
		}
	}
}
