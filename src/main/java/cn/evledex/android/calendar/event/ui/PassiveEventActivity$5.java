package cn.evledex.android.calendar.event.ui;

import android.view.View;

class PassiveEventActivity$5
	implements android.view.View.OnClickListener
{

	@Override
	public void onClick(View v)
	{
		// Goes through the overridden finish so the closing animation plays.
		activity.finish();
	}

	final PassiveEventActivity activity;

	PassiveEventActivity$5(PassiveEventActivity activity)
	{
		this.activity = activity;
	}
}
