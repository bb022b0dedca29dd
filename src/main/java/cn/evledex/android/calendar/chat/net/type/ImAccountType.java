/*
 * A holder of the chat service user name and password that only Gson fills; there are no setters
 * or constructor arguments.
 */
package cn.evledex.android.calendar.chat.net.type;

import cn.evledex.android.library.types.DroidType;

/**
 * 用户的环信账号，字段名即服务器返回的chatUser对象的键
 */
public class ImAccountType implements DroidType {

	/**
	 * 环信用户名
	 */
	private String userName;

	/**
	 * 环信密码
	 */
	private String password;

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
