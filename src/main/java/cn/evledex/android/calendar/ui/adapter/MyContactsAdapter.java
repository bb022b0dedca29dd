/*
 * Shows contacts in MyContactsListItemView rows and serves the index bar. getSectionChar maps each
 * contact's sortKey to A–Z or #. isSectionStart marks rows whose letter differs from the row
 * above, and the constructor records those letters once into sections for the three SectionIndexer
 * methods. Invite marks come from comparing each contact's number with the attendee accounts,
 * which setAttendees can replace later.
 */
package cn.evledex.android.calendar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.ui.entity.ContactEntity;
import cn.evledex.android.calendar.ui.widget.MyContactsListItemView;

/**
 * 通讯录列表：按首字母分组（A–Z，其余归入 #），每组第一行显示字母标签，已邀请的号码显示角标。
 * 也是索引条用的 SectionIndexer。
 */
public class MyContactsAdapter extends BaseAdapter implements SectionIndexer {

	private final Context context;
	private final List<ContactEntity> contacts;
	private final List<CAttendees> attendees = new ArrayList<CAttendees>();
	/**
	 * Built only in the constructor, one entry per run of equal letters: rows A,A,B,# give [A, B,
	 * #]. Input not sorted by letter, such as A,B,A, lists A twice.
	 */
	private final List<String> sections = new ArrayList<String>();

	public MyContactsAdapter(Context context, ArrayList<ContactEntity> contacts, ArrayList<CAttendees> attendees) {
		this.context = context;
		this.contacts = contacts == null ? new ArrayList<ContactEntity>() : contacts;
		if (attendees != null) {
			this.attendees.addAll(attendees);
		}
		for (int i = 0; i < getCount(); i++) {
			if (isSectionStart(i)) {
				sections.add(String.valueOf(getSectionChar(i)));
			}
		}
	}

	/** 已邀请的人，其号码的行显示角标 */
	public void setAttendees(ArrayList<CAttendees> attendees) {
		this.attendees.clear();
		this.attendees.addAll(attendees);
		notifyDataSetChanged();
	}

	/** 列表前面不属于联系人的行数 */
	public int getHeaderCount() {
		// This is always 0 here. getPositionForSection and getSectionForPosition shift by it, so
		// header rows can be accounted for.
		return 0;
	}

	/** 该行的分组字母；越界时为空格 */
	public char getSectionChar(int position) {
		if (position < 0 || position >= contacts.size()) {
			return ' ';
		}
		String key = contacts.get(position).sortKey;
		// The key is upper-cased with the default locale. A null or empty key goes to #, and so
		// does any first character outside A–Z, such as a digit.
		char c = key == null || key.length() == 0 ? '#' : key.toUpperCase(Locale.getDefault()).charAt(0);
		return c >= 'A' && c <= 'Z' ? c : '#';
	}

	/** 是否一组的第一行 */
	public boolean isSectionStart(int position) {
		return position == 0 || getSectionChar(position) != getSectionChar(position - 1);
	}

	private boolean isInvited(ContactEntity contact) {
		for (CAttendees attendee : attendees) {
			// Each row scans the attendee list linearly. A contact without a number never counts
			// as invited.
			if (contact.number != null && contact.number.equals(attendee.getAttendeesAccount())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public ContactEntity getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyContactsListItemView view = (MyContactsListItemView) convertView;
		if (view == null) {
			view = (MyContactsListItemView) LayoutInflater.from(context).inflate(
					R.layout.a_msm_activity_mycontacts_contacts_item, parent, false);
		}
		ContactEntity contact = contacts.get(position);
		// The checked state is read from the row view itself and passed back unchanged.
		view.setItem(contact, view.isChecked(), isInvited(contact), isSectionStart(position));
		return view;
	}

	@Override
	public Object[] getSections() {
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= sections.size()) {
			// Out-of-range sections are clamped: a negative one goes to the first row, and one too
			// large goes to the last row, or 0 when the list is empty.
			return section < 0 ? 0 : Math.max(0, getCount() - 1);
		}
		char c = sections.get(section).charAt(0);
		// Returns the first row with the section's letter. With sections [A, B] and rows A,A,B,
		// section 1 gives row 2.
		for (int i = 0; i < getCount(); i++) {
			if (getSectionChar(i) == c) {
				return i + getHeaderCount();
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// A letter not in sections, including the ' ' returned for out-of-range rows, gives
		// indexOf -1, which max turns into section 0.
		return Math.max(0, sections.indexOf(String.valueOf(getSectionChar(position - getHeaderCount()))));
	}
}
