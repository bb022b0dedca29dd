/*
 * Confirm handler for the cancel-payment dialog. It turns the attendee's fee record into an
 * invalid zero-amount record, saves it and reloads fees.
 */
package cn.evledex.android.calendar.cost;

import android.content.DialogInterface;

import cn.evledex.android.calendar.cost.db.CFee;
import cn.evledex.android.calendar.participate.db.CAttendees;

import java.util.Calendar;

class AccountActivity$CancleClickListener implements DialogInterface.OnClickListener {
	
	final AccountActivity activity;

	private CAttendees attendee;
	private CFee fee;
	private int position;
	
	public AccountActivity$CancleClickListener(AccountActivity activity, CAttendees attendee,CFee fee, int position) {
		this.activity = activity;
		this.attendee = attendee;
		this.fee = fee;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(fee != null && attendee != null) {
			fee.setIsValid(0);
			fee.setFee(0.0);
			// Stamping the current time makes this record the newest for the user.
			// getFeeByAttendee then picks it, so the row shows as unpaid and adds nothing to the
			// total.
			fee.setTime(Calendar.getInstance().getTimeInMillis());
			CostController.saveFee(activity, fee);
			activity.loadFeesAsync();
		}
	}

}
