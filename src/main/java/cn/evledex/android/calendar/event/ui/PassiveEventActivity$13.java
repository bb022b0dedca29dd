package cn.evledex.android.calendar.event.ui;

import android.content.DialogInterface;

class PassiveEventActivity$13
	implements DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The clicked button is not checked; the stored sub-status is sent with checked code 0.
		PassiveEventActivity.access$5200(activity, buttonType, 0);
	}

	final PassiveEventActivity activity;

	final int buttonType;

	PassiveEventActivity$13(PassiveEventActivity activity, int i)
	{
		this.activity = activity;
		buttonType = i;
	}
}
