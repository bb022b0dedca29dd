/*
 * Watches the chat connection and reacts only to a disconnect whose reason mentions a conflict;
 * every other callback does nothing.
 */
package cn.evledex.android.calendar.main.ui;

import android.content.Intent;

import com.easemob.chat.ConnectionListener;

class CalMainActivity$MyConnectionListener implements ConnectionListener {

	private final CalMainActivity activity;

	CalMainActivity$MyConnectionListener(CalMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onDisConnected(String reason) {
		if (reason != null) {
			if (reason.contains("conflict")) {
				Intent intent = new Intent();
				intent.setClass(activity, CalMainActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings an existing CalMainActivity to the front
				// through onNewIntent instead of stacking a new one, before handleConflict logs
				// out and shows the dialog.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(intent);

				activity.handleConflict();
			}
		}
	}

	@Override
	public void onConnecting(String info) {
	}

	@Override
	public void onReConnected() {
	}

	@Override
	public void onReConnecting() {
	}
}
