package cn.evledex.android.calendar.verify.ui;

import android.view.View;

class RegistrationInfoActivity$4 implements View.OnClickListener {
    final RegistrationInfoActivity activity;

    RegistrationInfoActivity$4(RegistrationInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This button sits in the prepay bar, which $1 shows only while the keyboard is hidden.
        activity.submit();
    }
}
