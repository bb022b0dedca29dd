package cn.evledex.android.calendar.userinfo;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.userinfo.net.SendAuthCodeRequest;
import cn.evledex.android.calendar.userinfo.net.entity.SendAuthCodeEntity;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.PasswdUtil;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.StringUtil;
import cn.evledex.android.library.util.TelephoneUtil;

/**
 * 注册和找回密码共用：手机号、短信验证码、密码，返回、发验证码和提交三个按钮；提交成功后把手机号带回登录页
 */
abstract class AuthCodeActivity extends BaseActivity implements View.OnClickListener {

	private static final int MSG_AUTH_CODE = 1;
	private static final int MSG_SUBMIT = 2;

	/** 短信验证码用途：1 注册，2 重置密码 */
	private final int authCodeType;
	private final int successText;
	private final int failedText;

	EditText phoneEdit;
	EditText authCodeEdit;
	EditText passwordEdit;

	AuthCodeActivity(int authCodeType, int successText, int failedText) {
		this.authCodeType = authCodeType;
		this.successText = successText;
		this.failedText = failedText;
	}

	/** 密码已按设备加密：组好提交的请求，结果交给 receiver */
	abstract BaseEntity createEntity(IReceiverListener receiver, String pwd);

	/** 本页自己的输入，不全时提示并返回 false */
	boolean checkInput() {
		return true;
	}

	@Override
	protected void initViews() {
		phoneEdit = (EditText) findViewById(R.id.phone_edtiText);
		authCodeEdit = (EditText) findViewById(R.id.auth_code);
		passwordEdit = (EditText) findViewById(R.id.password_edtiText);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.send_authcode).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			goBack();
			break;
		case R.id.send_authcode:
			sendAuthCode();
			break;
		default:
			submit();
			break;
		}
	}

	private void sendAuthCode() {
		String phone = phoneEdit.getText().toString().trim();
		if (StringUtil.isEmpty(phone)) {
			showToast(R.string.a_userinfo_input_phone_number);
			return;
		}
		SendAuthCodeEntity entity = new SendAuthCodeEntity(this, new CommonParser(), new Receiver(this, MSG_AUTH_CODE));
		entity.setRequestObj(new SendAuthCodeRequest(phone, authCodeType));
		CalendarApplication.getHttpProxy().send(entity);
	}

	private void submit() {
		String password = passwordEdit.getText().toString();
		if (!checkInput()) {
			return;
		}
		if (StringUtil.isEmpty(password)) {
			showToast(R.string.inputPassword);
			return;
		}
		String pwd = PasswdUtil.encryptPassword(TelephoneUtil.getDeviceToken(this), password);
		BaseEntity entity = createEntity(new Receiver(this, MSG_SUBMIT), pwd);
		showProgressDialog(R.string.please_wait);
		CalendarApplication.getHttpProxy().send(entity);
	}

	@Override
	protected void handleMessage(Message msg) {
		BaseEntity entity = (BaseEntity) msg.obj;
		if (msg.what == MSG_AUTH_CODE) {
			showToast(entity.success ? getString(R.string.a_userinfo_auth_sended) : entity.errorMsg);
		} else if (msg.what == MSG_SUBMIT) {
			dismissProgressDialog();
			if (entity.success) {
				showToast(successText);
				backToLogin();
			} else {
				showToast(StringUtil.isEmpty(entity.errorMsg) ? getString(failedText) : entity.errorMsg);
			}
		}
	}

	/**
	 * 回到登录页并填上手机号（LoginActivity.onNewIntent的starter 2）
	 */
	private void backToLogin() {
		Intent intent = LoginActivity.createIntent(this, 2);
		intent.putExtra("phone_number", phoneEdit.getText().toString().trim());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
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
