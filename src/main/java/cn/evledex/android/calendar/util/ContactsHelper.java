/*
 * Builds an HTML summary of attendee names into a TextView. showAttendees records the filter mode
 * and the target view, then builds the summary at once. The handler runs on the main thread and,
 * on any message, rebuilds from the attendees field with the last mode and view. The signed-in
 * account is loaded once, in the constructor.
 */
package cn.evledex.android.calendar.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.participate.db.CAttendees;

import java.util.ArrayList;
import java.util.List;

public class ContactsHelper {

	private boolean hideSelf;
	private TextView summaryView;

	private Context context;
	private CalAccount account;

	final List<CAttendees> attendees = new ArrayList<CAttendees>();

	public ContactsHelper(Context context) {
		this.context = context;
		account = CalAccountSharedPrefUtils.loadAccount(this.context);
	}

	final void buildSummary(List<CAttendees> attendees) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < attendees.size(); i++) {
			CAttendees attendee = attendees.get(i);
			String attendeesName = attendee.getAttendeesName();
			int attendeesStatus = attendee.getAttendeesStatus();
			// With hideSelf set, attendees of status 1 are skipped; otherwise the entry whose
			// userId matches the account is skipped instead.
			if (hideSelf && attendeesStatus == 1) {
				continue;
			}

			if (!hideSelf && attendee.getUserId() == account.getUserId()) {
				continue;
			}
			int userNum = attendee.getUserNum();
			String numTag = "";
			// Status 1 never gets a count; other statuses get one only when userNum is above 1,
			// e.g. userNum 3 gives "(3)".
			if (attendeesStatus != 1 && userNum > 1) {
				numTag = "(" + userNum + ")";
			}

			// A separator goes between written entries: only when the buffer already holds one.
			if (sb.length() > 0) {
				sb.append(context.getString(2131492948));
			}

			sb.append(context.getString(2131492968, attendeesName, numTag));
		}
		if (summaryView != null) {
			// Html.fromHtml renders any markup in the formatted strings.
			summaryView.setText(Html.fromHtml(sb.toString()));
		}
	}

	public void showAttendees(List<CAttendees> attendeesList, boolean hideYESAtts,
			TextView summaryView) {
		this.hideSelf = hideYESAtts;
		this.summaryView = summaryView;
		// A null list leaves the view untouched.
		if (attendeesList != null) {
			buildSummary(attendeesList);
		}
	}

	private Handler handler = new SummaryRefreshHandler(this, Looper.getMainLooper());

	private static class SummaryRefreshHandler extends Handler {

		final ContactsHelper contactsHelper;
	
		SummaryRefreshHandler(ContactsHelper contactsHelper, Looper looper) {
			super(looper);
			this.contactsHelper = contactsHelper;
		}
	
		@Override
		public void handleMessage(Message msg) {
			contactsHelper.buildSummary(contactsHelper.attendees);
		}
	
	}
}
