/* Stand-in for ShareSDK (a share and sign-in service that cannot be had): it answers as a user who cancelled: the QQ platform. */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ() {
		super(NAME);
	}
}
