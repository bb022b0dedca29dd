package cn.evledex.android.calendar.userinfo;

import android.content.DialogInterface;

/**
 * Confirm button of the unfollow dialog. "position" holds the user id.
 */
class ShowUserInfoActivity$6$1 implements DialogInterface.OnClickListener
{
	final ShowUserInfoActivity$6 followListener;

	ShowUserInfoActivity$6$1( ShowUserInfoActivity$6 followListener )
	{
		this.followListener = followListener;
	}

	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		followListener.activity.unfollow(followListener.position);
	}
}
