package cn.evledex.android.calendar.event.ui;

import android.content.DialogInterface;

/**
 * The discard choice: closes through closeWithAnimation, which skips the change check, so no
 * dialog reappears.
 */
class FeeDescActivity$2 implements DialogInterface.OnClickListener {
    FeeDescActivity$2(FeeDescActivity owner) {
        activity = owner;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        activity.closeWithAnimation();
    }

    private final FeeDescActivity activity;
}
