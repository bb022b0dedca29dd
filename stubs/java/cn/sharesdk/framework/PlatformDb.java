/* Stand-in for ShareSDK (a share and sign-in service that cannot be had): it answers as a user who cancelled: the signed-in user's data, empty as nobody signed in. */
package cn.sharesdk.framework;

public class PlatformDb {
	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}

	public String getToken() {
		return null;
	}

	public String getUserGender() {
		return null;
	}
}
