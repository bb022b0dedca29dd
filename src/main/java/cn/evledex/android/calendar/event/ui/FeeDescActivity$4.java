package cn.evledex.android.calendar.event.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evledex.android.calendar.draft.AutoSaveService;
import cn.evledex.android.library.util.EvtLog;

/**
 * On each TIMER_SAVE broadcast, saves the current untrimmed description as a draft through
 * AutoSaveService. The prepay amount is not included.
 */
class FeeDescActivity$4 extends BroadcastReceiver {
    FeeDescActivity$4(FeeDescActivity owner) {
        activity = owner;
    }

    public void onReceive(final Context context, final Intent intent) {
        EvtLog.debug(activity.TAG, "\u63a5\u6536\u5b9a\u65f6\u4fdd\u5b58\u5e7f\u64ad");
        final String description = activity.descEdit.getText().toString();
        AutoSaveService.startAutoSaveWithFeeDesc(activity, description);
    }

    final FeeDescActivity activity;
}
