/*
 * Shows the invitees passed in with an editable SMS text, then hands the message to the system SMS
 * app. fillIntentExtras and onCreate share the four extra keys. onCreate reads the attendee list,
 * fills the nickname and event title into the text and binds MsmSenderListItemView rows. Pressing
 * send joins every attendee account into one smsto: address, puts the edited text in sms_body,
 * starts the intent and closes this screen.
 */
package cn.evledex.android.calendar.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.ui.widget.MsmSenderListItemView;

/**
 * 给还不是本应用用户的受邀人发邀请短信：列出这些人，短信内容可改，点发送交给系统短信程序，号码以分号连接。
 */
public class MsmSenterActivity extends Activity implements View.OnClickListener {

	/**
	 * These keys are written by fillIntentExtras and read by onCreate, so both must change
	 * together.
	 */
	private static final String EXTRA_ATTENDEES = "msm_attendees";
	private static final String EXTRA_TEXT = "msm_text";
	private static final String EXTRA_EVENT = "event";
	private static final String EXTRA_NICKNAME = "event_usernickname";

	private ArrayList<CAttendees> attendees;
	private EditText textEdit;

	/**
	 * @param smsText 短信正文，可含 %1$s（邀请人昵称）和 %2$s（活动标题）
	 */
	public static void fillIntentExtras(Intent intent, ArrayList<CAttendees> attendees, String smsText, CEvent event,
			String nickname) {
		intent.putParcelableArrayListExtra(EXTRA_ATTENDEES, attendees);
		intent.putExtra(EXTRA_TEXT, smsText);
		intent.putExtra(EXTRA_EVENT, event);
		intent.putExtra(EXTRA_NICKNAME, nickname);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_msm_activity_msmsender);
		Intent intent = getIntent();
		// A missing list becomes empty, so the adapter and onClick need no null checks.
		attendees = intent.getParcelableArrayListExtra(EXTRA_ATTENDEES);
		if (attendees == null) {
			attendees = new ArrayList<CAttendees>();
		}
		CEvent event = (CEvent) intent.getSerializableExtra(EXTRA_EVENT);
		String text = intent.getStringExtra(EXTRA_TEXT);
		if (text == null) {
			text = "";
		}
		textEdit = (EditText) findViewById(R.id.msm_sender_text);
		// Example: "%1$s invites you to %2$s" with nickname A and title B gives "A invites you to
		// B". A missing nickname formats as "null", and a missing event gives an empty title.
		textEdit.setText(String.format(text, intent.getStringExtra(EXTRA_NICKNAME), event == null ? "" : event.getTitle()));
		((ListView) findViewById(R.id.msm_sender_list)).setAdapter(new BaseAdapter() {
			public int getCount() {
				return attendees.size();
			}

			public Object getItem(int position) {
				return attendees.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are cast directly, so the item layout's root view must be a
				// MsmSenderListItemView.
				MsmSenderListItemView view = (MsmSenderListItemView) convertView;
				if (view == null) {
					view = (MsmSenderListItemView) LayoutInflater.from(MsmSenterActivity.this).inflate(
							R.layout.a_msm_activity_msmsender_item, parent, false);
				}
				view.setItem(attendees.get(position));
				return view;
			}
		});
		findViewById(R.id.msm_sender_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Accounts are joined with semicolons: two attendees give "smsto:<a>;<b>", and none gives
		// just "smsto:".
		StringBuilder numbers = new StringBuilder();
		for (CAttendees attendee : attendees) {
			if (numbers.length() > 0) {
				numbers.append(';');
			}
			numbers.append(attendee.getAttendeesAccount());
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers));
		// SMS apps read sms_body as the prefilled text. The edited text is used here, not the
		// original extra.
		intent.putExtra("sms_body", textEdit.getText().toString());
		startActivity(intent);
		// The screen finishes right after the handoff, whether or not the message is actually
		// sent.
		finish();
	}
}
