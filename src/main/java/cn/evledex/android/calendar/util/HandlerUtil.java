package cn.evledex.android.calendar.util;

import android.os.Message;

public class HandlerUtil {

	/** 带 what 与 obj 的消息，交给界面的 handler 发送 */
	public static Message obtainMessage(int what, Object obj) {
		return Message.obtain(null, what, obj);
	}
}
