/*
 * Handles a tap on an input field inside a registration card. It picks which of three steps to run
 * from the field tapped last and from the current validation result, then updates the activity's
 * click fields (clickPosition, clickId, clickOffset, currentEditText), which the adapter and the
 * keyboard listener also read and reset. A tap on a new field while every entry is valid runs all
 * three steps. The scroll step is posted as ScrollToClickedRunnable, which reads clickPosition and
 * clickOffset when it runs, not when it is posted.
 */
package cn.evledex.android.calendar.verify.ui;

import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.evledex.android.calendar.verify.myinterface.OnEditTextClickListener;
import cn.evledex.android.calendar.verify.widget.RegistrationCardView;

class RegistrationInfoActivity$RegistrationInfoAdapter$onEditTextClick implements OnEditTextClickListener {
    final RegistrationInfoActivity$RegistrationInfoAdapter adapter;

    RegistrationInfoActivity$RegistrationInfoAdapter$onEditTextClick(RegistrationInfoActivity$RegistrationInfoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onEditTextClick(View view, int position, int offset) {
        RegistrationInfoActivity activity = adapter.activity;
        Log.d("RegistrationInfoActivity", "编辑控件点击  position = " + position + "  viewid = " + view.getId());
        int mAction = 0;
        int viewId = view.getId();
        Log.d("RegistrationInfoActivity", "mClickPosition = " + activity.clickPosition + "  mClickId = " + activity.clickId);
        // Bit 1: move focus to the clicked field, bit 2: show the keyboard, bit 4: scroll to the item
        if (activity.clickPosition == position && activity.clickId == viewId) {
            // Tapping the same field again only needs the keyboard, because focus is already
            // there.
            mAction = 2;
        } else if (!activity.validateInfos(null, activity.infoList)) {
            mAction = 2;
        } else {
            mAction = 7;
        }

        Log.d("RegistrationInfoActivity", "mActionNeed = " + mAction);
        if ((mAction & 1) == 1) {
            // The previously focused field is made non-focusable so that only the newly tapped one
            // can hold focus.
            if (activity.currentEditText != null) {
                activity.currentEditText.clearFocus();
                activity.currentEditText.setFocusable(false);
            }

            activity.clickPosition = position;
            activity.clickId = view.getId();
            activity.clickOffset = offset;
            activity.currentEditText = RegistrationCardView.findInputEditText(view);
            if (activity.currentEditText != null) {
                activity.currentEditText.setFocusable(true);
                activity.currentEditText.setFocusableInTouchMode(true);
                activity.currentEditText.requestFocus();
                // This puts the cursor at the end of the existing text.
                activity.currentEditText.setSelection(activity.currentEditText.getText().toString().length());
            }
        }

        if ((mAction & 2) == 2) {
            activity.inputMethodManager.showSoftInput(activity.currentEditText, InputMethodManager.SHOW_FORCED);
        }

        if ((mAction & 4) == 4) {
            // With the keyboard already up the scroll runs at once; otherwise it waits 250 ms.
            activity.handler.postDelayed(new ScrollToClickedRunnable(this),
                    activity.keyboardVisible ? 0L : 250L);
        }

    }

    private static class ScrollToClickedRunnable implements Runnable {
        final RegistrationInfoActivity$RegistrationInfoAdapter$onEditTextClick click;

        ScrollToClickedRunnable(RegistrationInfoActivity$RegistrationInfoAdapter$onEditTextClick click) {
            this.click = click;
        }

        @Override
        public void run() {
            RegistrationInfoActivity activity = click.adapter.activity;
            if (activity.listView != null) {
                // Adapter positions do not count header rows, so the header count is added. With
                // position 2, one header and offset 40, list row 3 is selected with its top 40 px
                // above the list's top.
                activity.listView.setSelectionFromTop(activity.clickPosition + activity.listView.getHeaderViewsCount(), -activity.clickOffset);
            }
        }
    }
}
