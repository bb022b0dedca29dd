package cn.evledex.android.calendar.util;

import cn.evledex.framework.coder.Md5Coder;

/**
 *
 * 通信模块工具类
 *
 */
public class CommunicationUtils {

	/**
	 * 
	 * @return 当前系统时间毫秒数
	 */
	public static final long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Md5加密算法
	 * 
	 * @param ak
	 * @param userMail
	 * @param time
	 * @return
	 */
	public static final String md5Digest(String ak, String userMail,
			String time) {
		StringBuilder builder = new StringBuilder();
		// The order ak, mail, time with no separators is part of the digest input; changing it
		// changes the hash.
		builder.append(ak).append(userMail).append(time);
		return Md5Coder.md5Hex(builder.toString());
	}
	
	/**
	 * Md5加密算法
	 * 
	 * @param time
	 * @param ak
	 * @param sessionID
	 * @return
	 */
	public static final String md5Combined(String time, String ak,
			String sessionID) {
		StringBuilder builder = new StringBuilder();
		// Joined in the order time, ak, session with no separators.
		builder.append(time).append(ak).append(sessionID);
		return Md5Coder.md5Hex(builder.toString());
	}

}
