/*
 * Registration screen built on AuthCodeActivity, whose inherited phoneEdit and authCodeEdit fields
 * it reads. It adds a nickname field and rejects a blank nickname in checkInput. In createEntity
 * it puts the trimmed nickname, phone and auth code, plus the given password, into a
 * RegisterEntity request.
 */
package cn.evledex.android.calendar.userinfo;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.userinfo.net.UserInfoNetController;
import cn.evledex.android.calendar.userinfo.net.entity.RegisterEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.StringUtil;

/**
 * 注册：昵称、手机号、短信验证码、密码；成功后把手机号带回登录页
 */
public class RegisterActivity extends AuthCodeActivity {

	EditText nicknameEdit;

	public RegisterActivity() {
		// The two string resources are the toasts shown for a successful or a failed registration.
		super(1, R.string.a_userinfo_register_success, R.string.a_userinfo_register_failed);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_userinfo_activity_register);
		((TextView) findViewById(R.id.title)).setText(R.string.a_userinfo_register);
		nicknameEdit = (EditText) findViewById(R.id.nickname);
		findViewById(R.id.register_button).setOnClickListener(this);
	}

	@Override
	boolean checkInput() {
		// The nickname is trimmed before the check, so input made only of spaces counts as empty.
		if (StringUtil.isEmpty(nicknameEdit.getText().toString().trim())) {
			showToast(R.string.a_userinfo_register_input_nickname);
			return false;
		}
		return true;
	}

	@Override
	BaseEntity createEntity(IReceiverListener receiver, String pwd) {
		// pwd is supplied by the caller and is not read from a field here. The other three values
		// are trimmed before they go into the request.
		RegisterEntity entity = new RegisterEntity(this, new CommonParser(), receiver);
		entity.setRequestObj(UserInfoNetController.createRegisterRequest(this, nicknameEdit.getText().toString().trim(),
				phoneEdit.getText().toString().trim(), pwd, authCodeEdit.getText().toString().trim()));
		return entity;
	}
}
