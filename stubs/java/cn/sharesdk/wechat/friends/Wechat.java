/* Stand-in for ShareSDK (a share and sign-in service that cannot be had): it answers as a user who cancelled: the Wechat platform. */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME);
	}
}
