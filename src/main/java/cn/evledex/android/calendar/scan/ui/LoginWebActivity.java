/*
 * Confirms a web login from a scanned code. start() passes the code as the "qrcode" extra and
 * onCreate reads it back. The confirm button, once the app is logged in, sends a LoginWebEntity
 * built from the saved account's sid and token through the shared HTTP proxy. The listener
 * forwards the response as MSG_LOGIN_WEB to handleMessage, which closes the progress dialog and
 * then either reports success and leaves or asks for a fresh code.
 */
package cn.evledex.android.calendar.scan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.scan.net.LoginWebEntity;
import cn.evledex.android.calendar.userinfo.net.UserInfoNetController;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

/**
 * 扫码登录网页版：确认后用当前账户的会话登录网页
 */
public class LoginWebActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The what code the listener posts and handleMessage matches on.
	 */
	private static final int MSG_LOGIN_WEB = 1;

	String qrcode;

	public static void start(Context context, String qrcode) {
		Intent intent = new Intent(context, LoginWebActivity.class);
		intent.putExtra("qrcode", qrcode);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_scan_activity_qrcode_loginweb);
		// This is null if the activity was started without the extra, and it is then sent in the
		// request as it stands.
		qrcode = getIntent().getStringExtra("qrcode");
		((TextView) findViewById(R.id.title)).setText(R.string.a_scan_login_web);
		((TextView) findViewById(R.id.desc)).setText(R.string.a_scan_login_web_instruction);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			goBack();
		} else if (v.getId() == R.id.confirm) {
			// The request needs the stored account's sid and token, so the login check comes
			// first.
			if (!isLoggedIn()) {
				showToast(R.string.a_scan_login_app_first);
				return;
			}
			CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
			LoginWebEntity entity = new LoginWebEntity(this, new CommonParser(), new IReceiverListener() {
				@Override
				public void onReceive(AEntity entity) {
					// The entity travels as msg.obj so that handleMessage can read its success
					// flag.
					sendMessage(HandlerUtil.obtainMessage(MSG_LOGIN_WEB, entity));
				}
			});
			// The entity must have its request object before send is called.
			entity.setRequestObj(UserInfoNetController.createLoginWebRequest(account.getSid(), qrcode, account.getToken()));
			// The dialog stays up until handleMessage dismisses it on MSG_LOGIN_WEB.
			showProgressDialog(R.string.please_wait);
			CalendarApplication.getHttpProxy().send(entity);
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		if (msg.what == MSG_LOGIN_WEB) {
			dismissProgressDialog();
			// Any unsuccessful response is shown as the message asking the user to refresh the
			// code and scan again.
			if (((BaseEntity) msg.obj).success) {
				showToast(R.string.a_scan_login_web_success);
				goBack();
			} else {
				showToast(R.string.a_scan_qrcode_invalid_refresh);
			}
		}
	}
}
