/* Stand-in for ShareSDK (a share and sign-in service that cannot be had): it answers as a user who cancelled: the platforms. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		for (Platform platform : getPlatformList(context)) {
			if (platform.getName().equals(name)) {
				return platform;
			}
		}
		return null;
	}

	public static Platform[] getPlatformList(Context context) {
		return new Platform[] { new SinaWeibo(), new Wechat(), new Platform("WechatMoments"),
				new Platform("WechatFavorite"), new Platform("QZone"), new QQ() };
	}
}
