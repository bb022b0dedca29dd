/*
 * A ClickableSpan that forwards taps to the wrapped View.OnClickListener and turns off underlining
 * in updateDrawState. Linked titles in message rows therefore take their color from a separate
 * span and show no underline.
 */
package cn.evledex.android.calendar.msg.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/*package*/class NoLineClickSpan extends ClickableSpan {

    private View.OnClickListener listener;

    NoLineClickSpan(MsgEventListAdapter adapter, View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

}
