/*
 * Positive-button handler for the dialog built by showConfirmDialog: it sends the stored invite
 * status to the server with a checked code of zero.
 */
package cn.evledex.android.calendar.event.ui;

import android.content.DialogInterface;

class PassiveEventActivity$ConfirmInviteStatusClickListener
	implements DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.sendInviteStatus(buttonType, 0);
	}

	final PassiveEventActivity activity;

	/**
	 * Status to send: registerForEvent passes 3 when the user has already registered and 5 when
	 * they have already cancelled.
	 */
	final int buttonType;

	PassiveEventActivity$ConfirmInviteStatusClickListener(PassiveEventActivity activity, int i)
	{
		this.activity = activity;
		buttonType = i;
	}
}
