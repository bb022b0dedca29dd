package cn.evledex.android.calendar.event.ui;

import android.view.View;

class ShowQRCodeActivity$3 implements android.view.View.OnClickListener {
    final ShowQRCodeActivity activity;

    @Override
    public void onClick(View view) {
        // The title-bar save button runs the menu's "save image" item.
        activity.onMenuItemClick(1);
    }

    ShowQRCodeActivity$3(ShowQRCodeActivity obj) {
        super();
        activity = obj;
    }
}
