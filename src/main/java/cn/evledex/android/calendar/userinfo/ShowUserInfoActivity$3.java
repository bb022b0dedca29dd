package cn.evledex.android.calendar.userinfo;

import android.view.View;

import cn.evledex.android.calendar.userinfo.fragment.EventOwnerListFragment;

/**
 * Opens the created-events list for activity.userId, which is -1 if user info has not arrived yet.
 */
class ShowUserInfoActivity$3 implements View.OnClickListener
{
	final ShowUserInfoActivity activity;

	ShowUserInfoActivity$3( ShowUserInfoActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View v )
	{
		EventOwnerListFragment fragment = EventOwnerListFragment.newInstance(activity.userId);
		activity.showFragment(fragment);
	}
}
