package cn.evledex.android.calendar.event.ui;

import android.view.View;

class ShowQRCodeActivity$4 implements android.view.View.OnClickListener {
    final ShowQRCodeActivity activity;

    ShowQRCodeActivity$4(ShowQRCodeActivity obj) {
        super();
        activity = obj;
    }

    @Override
    public void onClick(View view) {
        // Anchors the popup to the more button, which is clickable only after the image loads.
        activity.showPopupMenu(view);
    }
}
