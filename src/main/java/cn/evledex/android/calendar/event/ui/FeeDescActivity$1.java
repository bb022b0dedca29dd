package cn.evledex.android.calendar.event.ui;

import android.content.DialogInterface;

/**
 * The keep choice of the discard dialog: returns the edits as the result and closes.
 */
class FeeDescActivity$1 implements DialogInterface.OnClickListener {
    FeeDescActivity$1(FeeDescActivity owner) {
        activity = owner;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        activity.saveResult();
    }

    private final FeeDescActivity activity;
}
