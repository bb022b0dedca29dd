/* Stand-in for ShareSDK (a share and sign-in service that cannot be had): it answers as a user who cancelled: its resource helper. */
package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

public class R {
	/** 分享缓存目录 */
	public static String getCachePath(Context context, String category) {
		File dir = new File(context.getCacheDir(), category == null ? "ShareSDK" : "ShareSDK/" + category);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
