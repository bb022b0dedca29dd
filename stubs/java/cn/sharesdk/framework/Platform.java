/* Stand-in for ShareSDK (a share and sign-in service that cannot be had): it answers as a user who cancelled: a share or sign-in platform. */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 没有授权过 */
	public boolean isValid() {
		return false;
	}

	public void removeAccount() {
	}

	/** 授权并取用户资料：用户取消了 */
	public void showUser(String account) {
		cancel(ACTION_USER_INFOR);
	}

	void cancel(final int action) {
		final PlatformActionListener current = listener;
		if (current == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				current.onCancel(Platform.this, action);
			}
		});
	}
}
