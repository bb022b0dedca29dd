package cn.evledex.android.calendar.userinfo;

import android.view.View;

import cn.evledex.android.calendar.userinfo.fragment.EventJoinedListFragment;

/**
 * Opens the joined-events list for activity.userId, which is -1 if user info has not arrived yet.
 */
class ShowUserInfoActivity$4 implements View.OnClickListener
{
	final ShowUserInfoActivity activity;

	ShowUserInfoActivity$4( ShowUserInfoActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View v )
	{
		EventJoinedListFragment fragment = EventJoinedListFragment.newInstance(activity.userId);
		activity.showFragment(fragment);
	}
}
