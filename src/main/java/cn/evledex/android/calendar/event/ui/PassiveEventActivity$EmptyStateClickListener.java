/*
 * Tap handler on the empty-state container: it relaunches the activity with its own intent to
 * retry loading.
 */
package cn.evledex.android.calendar.event.ui;

import android.view.View;

class PassiveEventActivity$EmptyStateClickListener implements View.OnClickListener {

	final PassiveEventActivity activity;

	PassiveEventActivity$EmptyStateClickListener(
			PassiveEventActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(activity.getIntent());
		activity.finish();
		// This runs after finish, so it replaces the slide-out set by the overridden finish and
		// the restart looks like an in-place reload.
		activity.overridePendingTransition(0, 0);
	}
}
