package cn.evledex.android.calendar.participate.ui;

import cn.evledex.android.calendar.contact.ui.MassTextingActivity;
import cn.evledex.android.calendar.ui.popup.PopupMenu;

class ParticipateActivity$7 implements PopupMenu.MenuItemClickListener {
  ParticipateActivity$7(ParticipateActivity activity) {
	this.activity = activity;
  }

  final ParticipateActivity activity;

  @Override
  public void onMenuItemClick(int menuId) {
	// Ids match those set in showPopupMenu: 2 sends a group message to the whole current list, 1
	// opens the applicant list.
	switch (menuId) {
		case 2:
		  MassTextingActivity.start(activity, activity.attendeesList);
		  break;

		case 1:
		  activity.openApplicantList();
		}
  }
}
