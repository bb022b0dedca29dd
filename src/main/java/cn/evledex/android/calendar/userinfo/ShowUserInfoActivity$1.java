package cn.evledex.android.calendar.userinfo;

import android.view.View;

/**
 * Title back button. It goes through onBackPressed so an open fragment closes first.
 */
class ShowUserInfoActivity$1 implements View.OnClickListener
{
	final ShowUserInfoActivity activity;

	ShowUserInfoActivity$1( ShowUserInfoActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View v )
	{
		activity.onBackPressed();
	}
}
