/*
 * Dialog button handler that sends a join-discussion request through joinDiscussGroup for the
 * shown event's gid.
 */
package cn.evledex.android.calendar.event.ui;

import android.content.DialogInterface;

class PassiveEventActivity$JoinDiscussClickListener
	implements DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// No request is made before an event has loaded.
		if (activity.event != null)
		{
			activity.joinDiscussGroup(activity.event.getGid());
		}
	}

	final PassiveEventActivity activity;

	PassiveEventActivity$JoinDiscussClickListener(PassiveEventActivity activity)
	{
		this.activity = activity;
	}
}
