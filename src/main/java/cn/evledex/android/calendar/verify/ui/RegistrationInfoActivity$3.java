package cn.evledex.android.calendar.verify.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class RegistrationInfoActivity$3 implements ViewTreeObserver.OnGlobalLayoutListener {
    final RegistrationInfoActivity activity;

    RegistrationInfoActivity$3(RegistrationInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        View v = activity.getWindow().getDecorView();
        v.getWindowVisibleDisplayFrame(r);
        // For example, 1300 visible of a 1920 height gives 0.68, so the keyboard counts as shown.
        // With zero height the division gives Infinity or NaN, which both read as hidden.
        int visibleHeight = r.bottom - r.top;
        int totalHeight = v.getHeight();
        // The keyboard counts as shown when less than 80% of the window is visible
        activity.keyboardVisible = ((double) visibleHeight / totalHeight) < 0.8;
        // Once the keyboard closes, editing state is cleared. Resetting clickPosition to -1 stops
        // getView from re-focusing a field.
        if (!activity.keyboardVisible && activity.currentEditText != null) {
            activity.currentEditText.clearFocus();
            activity.currentEditText.setFocusable(false);
            activity.clickPosition = -1;
            activity.clickId = 0;
            activity.clickOffset = 0;
            activity.currentEditText = null;
        }
    }
}
