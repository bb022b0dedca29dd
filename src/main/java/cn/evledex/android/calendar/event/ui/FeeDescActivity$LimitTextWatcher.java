/*
 * Watches the fee description field and, when a newly typed or pasted run of characters does not
 * fully match the allowed character class, strips that text back out of the field and puts the
 * cursor where the insertion began.
 */
package cn.evledex.android.calendar.event.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class FeeDescActivity$LimitTextWatcher implements TextWatcher {
    public FeeDescActivity$LimitTextWatcher(final FeeDescActivity owner, final EditText editText) {
        activity = owner;
        this.editText = editText;
    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Only insertions are checked, since pure deletions report a count of 0. The replace call
        // removes every occurrence of the inserted text, not just the new one, and setText fires
        // this watcher again with the whole remaining text as the insertion.
        if (count > 0) {
            final CharSequence inputStr = s.subSequence(start, start + count).toString();
            if (!inputStr.toString().matches("[\0-\uffff]+")) {
                final String allStr = s.toString();
                final String removedStr = allStr.replace(inputStr.toString(), "");
                editText.setText(removedStr);
                editText.setSelection(start);
            }
        }
    }

    public void afterTextChanged(final Editable s) {
    }

    final FeeDescActivity activity;
    private EditText editText;
}
