/*
 * Confirm handler for the pay and edit-fee dialogs. It reads the amount and writes it into the
 * attendee's fee record, creating one if none exists. It then saves the record and reloads fees.
 */
package cn.evledex.android.calendar.cost;

import android.content.DialogInterface;

import cn.evledex.android.calendar.cost.db.CFee;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

import java.util.Calendar;

class AccountActivity$PositiveClickListener implements DialogInterface.OnClickListener {
	
	private static final String TAG = "AccountActivity";
	
	final AccountActivity activity;

	private CAttendees attendee;
	private CFee fee;
	private int position;
	
	public AccountActivity$PositiveClickListener(AccountActivity activity, CAttendees attendee,CFee fee, int position) {
		this.activity = activity;
		this.attendee = attendee;
		this.fee = fee;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String input = "";
		if(activity.moneyEdit != null) {
			input = activity.moneyEdit.getText().toString();
			// An empty field falls back to the hint, which the dialogs set to the default or
			// current amount. Confirming without typing therefore saves that amount.
			if(StringUtil.isEmpty(input)) {
				input = activity.moneyEdit.getHint().toString();
			}
		}
		if(!StringUtil.isEmpty(input) && attendee != null) {
			if(fee == null) {
				fee = new CFee();
			}
			EvtLog.debug(TAG, "money = " + input);
			
			fee.setUserId(attendee.getUserId());
			fee.setFee(Double.parseDouble(input));
			fee.setIsValid(1);
			fee.setGid(activity.event.getGid());
			// The record is tied to the event's gid and stamped with the current time, so it
			// becomes the user's latest record.
			fee.setTime(Calendar.getInstance().getTimeInMillis());
			CostController.saveFee(activity, fee);
			activity.loadFeesAsync();
		}
	}

}
