package cn.evledex.android.calendar.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

/**
 * Marks the acked chat message through its conversation, and a missing conversation or message is
 * ignored. The broadcast is always aborted so lower-priority receivers don't get it.
 */
class CalMainActivity$1 extends BroadcastReceiver
{
	private final CalMainActivity activity;

	CalMainActivity$1( CalMainActivity activity )
	{
		super( );
		this.activity = activity;
	}

	public void onReceive( Context context, Intent intent )
	{
		String msgid = intent.getStringExtra( "msgid" );
		String from = intent.getStringExtra( "from" );

		EMConversation conversation = EMChatManager.getInstance( )
				.getConversation( from );
		if ( conversation != null )
		{
			// 把message设为已读
			EMMessage msg = conversation.getMessage( msgid );

			if ( msg != null )
			{
				msg.isAcked = true;
			}
		}
		abortBroadcast( );
	}
}
