package cn.evledex.android.calendar.verify.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import cn.evledex.android.calendar.R;
import cn.evledex.android.library.util.EvtLog;

class RegistrationInfoActivity$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    final RegistrationInfoActivity activity;
    final View rootView;

    RegistrationInfoActivity$1(RegistrationInfoActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    // Hides the prepay bar while the soft keyboard takes up the screen
    @Override
    public void onGlobalLayout() {
        int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
        EvtLog.debug(activity.TAG, "heightDiff: " + heightDiff);

        // The threshold is in raw pixels, not density-scaled; e.g. a 1920 px root over an 1100 px
        // content view gives 820 and hides the bar.
        if (heightDiff > 100) {
            activity.findViewById(R.id.layout_prepay_nokeyboard).setVisibility(View.GONE);
        } else {
            activity.findViewById(R.id.layout_prepay_nokeyboard).setVisibility(View.VISIBLE);
        }
    }
}
