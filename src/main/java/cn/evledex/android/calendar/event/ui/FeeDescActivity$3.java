package cn.evledex.android.calendar.event.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Limits the prepay field to 5 integer digits and 2 decimals.
 */
class FeeDescActivity$3 implements TextWatcher {
    FeeDescActivity$3(FeeDescActivity owner) {
        lastCount = 0;
        activity = owner;
    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        lastCount = count;
    }

    // 限制金额：整数部分最多5位，小数部分最多2位
    public void afterTextChanged(final Editable s) {
        // Only edits made while focused are checked, so the text set by initData is left as it is.
        if (!activity.prepayEdit.hasFocus()) {
            return;
        }
        final String prepayText = s.toString();
        try {
            final double prepay = Double.parseDouble(prepayText);
            // A multi-character insert such as a paste above 99999.99 is clamped to 99999.99.
            if ((lastCount > 1) && (prepay > 99999.99)) {
                s.clear();
                s.append(String.valueOf(99999.99));
                return;
            }
        } catch (final NumberFormatException e) {
            e.printStackTrace();
        }
        final int length = prepayText.length();
        final int pointIndex = prepayText.indexOf(".");
        // Each change to s runs this watcher again, so one character is cut per pass. Typing
        // "123456" gives "12345", ".5" becomes "0.5", and "1.234" becomes "1.23".
        if (pointIndex == -1) {
            if (length > 5) {
                final int start = length - 1;
                final int end = length;
                s.delete(start, end);
            }
        } else if (pointIndex == 0) {
            s.insert(0, "0");
        } else if ((length - pointIndex) - 1 > 2) {
            final int start = (pointIndex + 3);
            final int end = (pointIndex + 4);
            s.delete(start, end);
        }
    }

    private int lastCount;

    final FeeDescActivity activity;
}
