/*
 * Title bar more-button handler that opens the popup menu. refreshUi enables the button, and it
 * stays disabled until then.
 */
package cn.evledex.android.calendar.event.ui;

import android.view.View;

class PassiveEventActivity$MoreButtonListener
	implements android.view.View.OnClickListener
{

	@Override
	public void onClick(View v)
	{
		activity.showMoreMenu();
	}

	final PassiveEventActivity activity;

	PassiveEventActivity$MoreButtonListener(PassiveEventActivity activity)
	{
		this.activity = activity;
	}
}
