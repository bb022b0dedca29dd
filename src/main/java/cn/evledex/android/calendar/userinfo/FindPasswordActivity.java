package cn.evledex.android.calendar.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.userinfo.net.ResetPwdRequest;
import cn.evledex.android.calendar.userinfo.net.entity.ResetPwdEntity;
import cn.evledex.android.framework.net.IReceiverListener;

/**
 * 找回密码：手机号、短信验证码、新密码；成功后把手机号带回登录页
 */
public class FindPasswordActivity extends AuthCodeActivity {

	public FindPasswordActivity() {
		super(2, R.string.a_userinfo_reset_pwd_success, R.string.a_userinfo_reset_pwd_failed);
	}

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, FindPasswordActivity.class));
		activity.overridePendingTransition(R.anim.slide_in_right, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_userinfo_activity_find_pwd);
		((TextView) findViewById(R.id.title)).setText(R.string.a_userinfo_find_pwd);
		findViewById(R.id.confirm).setOnClickListener(this);
	}

	@Override
	BaseEntity createEntity(IReceiverListener receiver, String pwd) {
		ResetPwdEntity entity = new ResetPwdEntity(this, new CommonParser(), receiver);
		entity.setRequestObj(new ResetPwdRequest(phoneEdit.getText().toString().trim(), pwd,
				authCodeEdit.getText().toString().trim()));
		return entity;
	}
}
