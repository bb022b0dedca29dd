package cn.evledex.android.calendar.participate.ui;

import android.view.View;

import cn.evledex.android.calendar.ui.widget.LoadingProgress;

/**
 * Retry from the loading view: shows the loading text again and sends the attendee query again.
 * onClick is left empty.
 */
class ParticipateActivity$3 implements LoadingProgress.onProgressClickListener {
  ParticipateActivity$3(ParticipateActivity activity) {
	this.activity = activity;
  }

  final ParticipateActivity activity;

  @Override
  public void onLoadingClick(View v) {
	this.activity.loadingProgress.showLoadingText(this.activity.getResources().getString(2131493149));
	this.activity.refreshUserInfo();
  }

  public void onClick(View v)
  {
  }
}
