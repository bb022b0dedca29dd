package cn.evledex.android.calendar.event.ui;

import android.content.DialogInterface;

/**
 * Positive button: joins the event's discussion group; skipped while no event is loaded.
 */
class PassiveEventActivity$11
	implements DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (activity.event != null)
		{
			PassiveEventActivity.access$6100(activity, activity.event.getGid());
		}
	}

	final PassiveEventActivity activity;

	PassiveEventActivity$11(PassiveEventActivity activity)
	{
		this.activity = activity;
	}
}
