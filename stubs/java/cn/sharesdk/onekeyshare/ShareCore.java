/* Stand-in for ShareSDK (a share and sign-in service that cannot be had): it answers as a user who cancelled: shares to one platform; the user cancels. */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class ShareCore {
	public boolean share(Platform platform, HashMap<String, Object> data) {
		platform.showUser(null);
		return true;
	}
}
