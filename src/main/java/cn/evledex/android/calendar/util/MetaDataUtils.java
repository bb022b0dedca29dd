/*
 * Reads the channel name from a manifest meta-data entry through PackageUtil.
 */
package cn.evledex.android.calendar.util;

import android.content.Context;

import cn.evledex.android.library.util.PackageUtil;

public class MetaDataUtils {

	/** 渠道号：清单里的 UMENG_CHANNEL */
	public static String getChannel(Context context) {
		return PackageUtil.getMetaDataString("UMENG_CHANNEL");
	}
}
