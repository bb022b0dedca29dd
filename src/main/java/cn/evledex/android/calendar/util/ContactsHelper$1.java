package cn.evledex.android.calendar.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ContactsHelper$1 extends Handler {

	final ContactsHelper contactsHelper;
	
	ContactsHelper$1(ContactsHelper contactsHelper, Looper looper) {
		super(looper);
		this.contactsHelper = contactsHelper;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Any message rebuilds the summary from the shared attendees list on the main thread.
		contactsHelper.buildSummary(contactsHelper.attendees);
	}
	
}
