/* Stand-in for ShareSDK (a share and sign-in service that cannot be had): it answers as a user who cancelled: the SinaWeibo platform. */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME);
	}
}
