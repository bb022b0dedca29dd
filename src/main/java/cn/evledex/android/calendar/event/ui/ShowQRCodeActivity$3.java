package cn.evledex.android.calendar.event.ui;

import android.view.View;

class ShowQRCodeActivity$3 implements android.view.View.OnClickListener {
    final ShowQRCodeActivity activity;

    @Override
    public void onClick(View view) {
        // The title-bar save button delegates straight to the activity's saveImage.
        activity.saveImage();
    }

    ShowQRCodeActivity$3(ShowQRCodeActivity obj) {
        super();
        activity = obj;
    }
}
