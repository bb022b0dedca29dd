/*
 * Holds the common request fields that subclasses inherit and serialize: sid, timestamp, comeFrom
 * (default 1) and mac. The no-argument constructor reads sid from the stored account and timestamp
 * from the current clock, while the other constructors take both as given.
 */
package cn.evledex.android.calendar.net.model.request;

import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.util.CommunicationUtils;
import cn.evledex.android.library.app.BaseApplication;
import cn.evledex.android.library.base.DontProguard;

public class BaseRequest implements DontProguard {

	protected String sid = "";

	protected long timestamp = -1;

	protected int comeFrom = 1;

	protected String mac;

	public BaseRequest() {
		this.sid = CalAccountSharedPrefUtils.loadAccount(BaseApplication.appContext).getSid();
		timestamp = CommunicationUtils.currentTimeMillis();
	}

	public BaseRequest(String sid, long timestamp, String mac) {
		this.sid = sid;
		this.timestamp = timestamp;
		this.mac = mac;
	}

	/**
	 * Leaves mac unset, so it stays null.
	 */
	public BaseRequest(String sid, long timestamp) {
		this.sid = sid;
		this.timestamp = timestamp;
	}

}
