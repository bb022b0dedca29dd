/*
 * Builds a stored account from the session fields of a successful login. login fills a default
 * CalAccount on the calling thread. A new background thread then passes it to LoginUtils.onLogin,
 * starts SyncService and logs into chat. Last, it returns to the UI thread to post
 * LoginEvent(true) and run the optional callback.
 */
package cn.evledex.android.calendar.userinfo;

import android.app.Activity;
import android.content.Intent;

import cn.evledex.android.calendar.chat.net.type.ImAccountType;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.data.account.LoginUtils;
import cn.evledex.android.calendar.im.utils.ImUtils;
import cn.evledex.android.calendar.sync.SyncService;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.calendar.userinfo.eventbus.LoginEvent;
import cn.evledex.android.library.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 登录成功后保存账户：手机号登录与第三方登录共用
 */
public class LoginController {

	/**
	 * Callers use this to close their screen. It runs after LoginEvent(true) has been posted, and
	 * not at all when the callback passed in is null.
	 */
	public interface SuccessCallback {
		/** 账户保存完成后在UI线程回调 */
		void onSuccess();
	}

	/**
	 * 以服务器返回的会话信息建立账户，保存后（数据库、push注册在后台线程）登录聊天并在UI线程回调
	 * @param userName 手机号，第三方登录为""，此时账户名取userId
	 */
	public static void login(final Activity activity, String sid, int userId, String token, String userName,
			String bindUid, String nickname, String photoUrl, ImAccountType chatUser, final SuccessCallback callback) {
		final CalAccount account = CalAccountSharedPrefUtils.createDefaultAccount(activity);
		// An empty userName falls back to the decimal userId, so userId 1024 gives the account
		// name "1024".
		account.setAccount(StringUtil.isEmpty(userName) ? String.valueOf(userId) : userName)
				.setSid(sid).setToken(token).setUserId(userId).setBindUid(bindUid)
				.setNickName(nickname).setIconPath(photoUrl).setImAccountType(chatUser);
		new Thread(new CalendarRunnable() {
			@Override
			public void runImpl() {
				LoginUtils.onLogin(activity, account);
				// 登录后同步这个账户的活动（完成时清掉 onLogin 设的 login_flag）
				activity.startService(new Intent(activity, SyncService.class));
				ImUtils.imLogin(account);
				// The event and callback are moved to the UI thread so that they can dismiss
				// dialogs and finish activities.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post(new LoginEvent(true));
						if (callback != null) {
							callback.onSuccess();
						}
					}
				});
			}
		}).start();
	}
}
