/*
 * Dispatches taps on the popup menu built in showMoreMenu, whose items use ids 1 and 2.
 */
package cn.evledex.android.calendar.event.ui;

import cn.evledex.android.calendar.ui.popup.PopupMenu;
import cn.evledex.android.calendar.vote.ui.VoteDetailActivity;

class PassiveEventActivity$MoreMenuItemClickListener
	implements PopupMenu.MenuItemClickListener
{

	@Override
	public void onMenuItemClick(int itemId)
	{
		if (itemId == 1)
		{
			// Item 1 opens the join/leave discussion dialog, after a login check.
			activity.confirmDelete();
		} else
		if (itemId == 2 && activity.checkLoggedIn() && activity.event != null)
		{
			VoteDetailActivity.start(activity, activity.event.getGid(), 0);
		}
	}

	final PassiveEventActivity activity;

	PassiveEventActivity$MoreMenuItemClickListener(PassiveEventActivity activity)
	{
		this.activity = activity;
	}
}
