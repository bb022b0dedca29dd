package cn.evledex.android.calendar.participate.ui;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;

import cn.evledex.android.calendar.main.ui.BaseActivity.ViewDisplayType;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.ui.dialog.QustomListDialog;

/**
 * Long-press offers deletion only in creator view and never for status 1 entries. A user count
 * above 1 is added in brackets, so 3 becomes "(3)". Returning true consumes the press so it does
 * not also count as a click.
 */
class ParticipateActivity$6 implements AdapterView.OnItemLongClickListener {
  ParticipateActivity$6(ParticipateActivity activity) {
	this.activity = activity;
  }

  final ParticipateActivity activity;

  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	if (this.activity.adapter != null) {
	  Object item = this.activity.adapter.getItem(position);
	  if ((item != null) && (item instanceof CAttendees)) {
		CAttendees attendees = (CAttendees)item;

		if ((attendees.getAttendeesStatus() != 1) && (ViewDisplayType.FOR_CREATER.equals(this.activity.displayType))) {
		  String text = "";
		  if (attendees.getUserNum() > 1) {
			text = "(" + attendees.getUserNum()+")";
		  }
		  Spanned spanned = Html.fromHtml(this.activity.getResources().getString(2131493123, attendees.getAttendeesName(), text));
		  QustomListDialog.showListDialog(this.activity, spanned, 2131099657, new ParticipateActivity$6$1(this, attendees));
		}
	  }
	}
	return true;
  }
}
