/* Stand-in for ShareSDK (a share and sign-in service that cannot be had): it answers as a user who cancelled: collects what to share. */
package cn.sharesdk.onekeyshare;

import java.util.HashMap;

public class OnekeyShare {
	private final HashMap<String, Object> data = new HashMap<String, Object>();

	public void setNotification(int icon, String title) {
		data.put("notificationIcon", icon);
		data.put("notificationTitle", title);
	}

	public void setTitle(String title) {
		data.put("title", title);
	}

	public void setTitleUrl(String url) {
		data.put("titleUrl", url);
	}

	public void setText(String text) {
		data.put("text", text);
	}

	public void setSite(String site) {
		data.put("site", site);
	}

	public void setUrl(String url) {
		data.put("url", url);
	}

	public void setSilent(boolean silent) {
		data.put("silent", silent);
	}

	public void setImageUrl(String url) {
		data.put("imageUrl", url);
	}

	public HashMap<String, Object> getShareData() {
		return data;
	}
}
