package cn.evledex.android.calendar.util;

import android.content.Context;

import cn.evledex.android.calendar.R;
import cn.evledex.android.library.util.TelephoneUtil;

public class NetUtils {


	/**
	 * 确认有可以用的网络, 不可用时提示
	 * @param context Context
	 * @return true: 网络可用, false: 不可用
	 */
	public static boolean checkNetwork(Context context) {
		if (TelephoneUtil.isNetworkAvailable()) {
			return true;
		} else {
			UiHelper.showToastResId(context, R.string.network_bad);
			return false;
		}
	}
}
