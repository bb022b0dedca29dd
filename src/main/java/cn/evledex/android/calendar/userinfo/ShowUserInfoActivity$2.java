package cn.evledex.android.calendar.userinfo;

import android.view.View;

/**
 * Edit button, set only on the own page. onResume binds the edited data on return.
 */
class ShowUserInfoActivity$2 implements View.OnClickListener
{
	final ShowUserInfoActivity activity;

	ShowUserInfoActivity$2( ShowUserInfoActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View v )
	{
		EditUserInfoActivity.start(activity);
	}
}
