/*
 * Click handler for the title bar back button: it finishes the owning activity, which runs its
 * closing slide-out transition.
 */
package cn.evledex.android.calendar.event.ui;

import android.view.View;

class PassiveEventActivity$BackButtonListener
	implements android.view.View.OnClickListener
{

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}

	final PassiveEventActivity activity;

	PassiveEventActivity$BackButtonListener(PassiveEventActivity activity)
	{
		this.activity = activity;
	}
}
