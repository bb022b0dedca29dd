/*
 * Logs into the Easemob chat service with a calendar account's IM credentials. The Context
 * overload loads the saved account, and the account overload passes on the IM name, password and
 * nickname. The string overload first logs out any session and skips login when either credential
 * is empty. Otherwise it starts a login whose callback sets the user's nickname on success.
 */
package cn.evledex.android.calendar.im.utils;

import android.content.Context;
import android.util.Log;

import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

public class ImUtils {
	private static final String TAG = "ImUtils";
	/**
	 * IM登录
	 */
	public static void imLogin(Context ctx) {
		CalAccount mCalAcc = CalAccountSharedPrefUtils.loadAccount(ctx);
		
		// A null loaded account is passed on and ignored by the next overload, so no login
		// happens.
		imLogin(mCalAcc);
	}

	/**
	 * IM登录
	 */
	public static void imLogin(CalAccount calAccount) {
		if (calAccount != null) {
			imLogin(calAccount.getImAccount(), calAccount.getImPassword(), calAccount.getNickName());
		}
	}
	
	/**
	 * IM登录
	 */
	public static void imLogin(String userName, String password, final String nickName) {
		try {
			// A failed logout is only logged and does not stop the login attempt.
			EMChatManager.getInstance().logout(); // 每次登录前，先登出环信账户
		} catch (Exception e) {
			e.printStackTrace();
			EvtLog.debug(TAG, "登录聊天 环信账户退出失败");
		}
		if (StringUtil.isEmpty(userName)
				|| StringUtil.isEmpty(password)) {
			Log.d(TAG, "登录聊天 IM用户名密码  null");
		} else {
			Log.i(TAG, "开始登录环信账户");
			try {
				EMChatManager.getInstance().login(userName,
					password,
					new EMCallBack() {
						@Override
						public void onSuccess() {
								Log.d(TAG, "登录聊天服务器成功");
							
							// The nickname is updated only after login succeeds, an empty nickname
							// skips the update, and a failed update is only logged.
							if (!StringUtil.isEmpty(nickName)) {
								 // 设置当前用户昵称
	                            boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(nickName);
	                            if (!updatenick) {
	                            	EvtLog.debug(TAG, "update current user nick fail");
	                            }
							}
						}

						@Override
						public void onProgress(int pro, String status) {
						}

						@Override
						public void onError(int code, final String message) {
							Log.d(TAG, "登录聊天服务器失败:"+message);
						}
					});
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "登录聊天 登录异常！");
			}
			
		}
	}
}
