/*
 * A row that shows one message, or a placeholder resource string when the message is empty. The
 * text view is looked up in onFinishInflate, which must run before setItem.
 */
package cn.evledex.android.calendar.cost.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.StringUtil;

public class CostDetailInfoItemView extends LinearLayout {

    private TextView infoView;

    public CostDetailInfoItemView(Context context) {
        super(context);
    }

    public CostDetailInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        infoView = (TextView) findViewById(R.id.infoTv);

        UiHelper.applyTypeface(getContext(), this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * An empty message makes the text fill its parent's height and centres the placeholder in it.
     * Any other message wraps to its content and is aligned top-left. The cast assumes the text
     * view's direct parent is a LinearLayout.
     */
    public void setItem(String message) {
        if (StringUtil.isEmpty(message)) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) infoView.getLayoutParams();
            lp.height = LayoutParams.MATCH_PARENT;
            infoView.setLayoutParams(lp);
            infoView.setGravity(Gravity.CENTER);
            infoView.setText(getResources().getString(R.string.no_referenced_cost));
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) infoView.getLayoutParams();
            lp.height = LayoutParams.WRAP_CONTENT;
            infoView.setLayoutParams(lp);
            infoView.setGravity(Gravity.LEFT | Gravity.TOP);
            infoView.setText(message);
        }
    }
}
