/*
 * Dialog button handler that asks the server to remove the user from the discussion group keyed by
 * the event's gid.
 */
package cn.evledex.android.calendar.event.ui;

import android.content.DialogInterface;

class PassiveEventActivity$ExitDiscussClickListener
	implements DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Skipped when no event has loaded yet, since the gid comes from it.
		if (activity.event != null)
		{
			activity.exitDiscussGroup(activity.event.getGid());
		}
	}

	final PassiveEventActivity activity;

	PassiveEventActivity$ExitDiscussClickListener(PassiveEventActivity activity)
	{
		this.activity = activity;
	}
}
