package cn.evledex.android.calendar.event.ui;

import android.content.DialogInterface;

/**
 * Negative button: leaves the event's discussion group; skipped while no event is loaded.
 */
class PassiveEventActivity$12
	implements DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (activity.event != null)
		{
			PassiveEventActivity.access$5700(activity, activity.event.getGid());
		}
	}

	final PassiveEventActivity activity;

	PassiveEventActivity$12(PassiveEventActivity activity)
	{
		this.activity = activity;
	}
}
