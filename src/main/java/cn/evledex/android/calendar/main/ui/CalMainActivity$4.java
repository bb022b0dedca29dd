package cn.evledex.android.calendar.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evledex.android.library.util.EvtLog;

/**
 * Refreshes the message tab badge on each MESSAGE_CHANGED broadcast.
 */
class CalMainActivity$4 extends BroadcastReceiver
{
	CalMainActivity$4( CalMainActivity activity )
	{
		super( );
		this.activity = activity;
	}

	public void onReceive( Context context, Intent intent )
	{
		EvtLog.debug( CalMainActivity.TAG, "消息列表广播" );
		activity.refreshMessageBadge( );
	}

	private final CalMainActivity activity;
}
