package cn.evledex.android.calendar.userinfo;

import android.view.View;

import cn.evledex.android.calendar.chat.ChatActivity;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

/**
 * Chat button. It needs userAccount with a non-empty im account; otherwise it only logs.
 */
class ShowUserInfoActivity$5 implements View.OnClickListener
{
	final ShowUserInfoActivity activity;

	ShowUserInfoActivity$5( ShowUserInfoActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View v )
	{
		if( activity.userAccount != null && !StringUtil.isEmpty( activity.userAccount.getImAccount() ) )
		{
			// When the page was opened from chat (ACTIVITY_FROM_CHAT, 1), it closes to return
			// there instead of opening another chat.
			if( activity.getIntent().getIntExtra( "activity_from", 0 ) != 1 )
			{
				ChatActivity.start( activity, 1, activity.userAccount.getImAccount(), activity.userAccount.getNickName(), activity.userAccount.getIconPath() );
			} else
			{
				activity.goBack();
			}
		} else
		{
			EvtLog.debug( activity.TAG, "\u804A\u5929\u8D26\u6237\u4E3A\u7A7A" );
		}
	}
}
