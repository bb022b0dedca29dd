package cn.evledex.android.calendar.event.ui;

import android.view.View;

class ShareActivity$1 implements android.view.View.OnClickListener {
    final ShareActivity activity;

    ShareActivity$1(ShareActivity obj) {
        super();
        activity = obj;
    }

    @Override
    public void onClick(View view) {
        // The title-bar close button runs the activity's normal back handling.
        activity.onBackPressed();
    }
}
