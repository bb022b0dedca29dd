/*
 * A summary panel for a cost: it shows the total, optionally an average, and a keep-account button
 * that is shown only to the creator. onFinishInflate binds the three child views, and setItem
 * fills them. The button is exposed so that an enclosing view, such as CostDetailThemeItemView,
 * can attach a handler to it.
 */
package cn.evledex.android.calendar.cost.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.BaseActivity.ViewDisplayType;
import cn.evledex.android.calendar.util.NumberFormatUtil;
import cn.evledex.android.calendar.util.UiHelper;

public class CostDetailMenuView extends LinearLayout {

    private TextView summaryView;
    private TextView extraView;
    private Button   keepAccountButton;

    public CostDetailMenuView(Context context) {
        super(context);
    }

    public CostDetailMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Button getKeepAccount() {
        return keepAccountButton;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        summaryView = (TextView) findViewById(R.id.summaryTv);
        extraView = (TextView) findViewById(R.id.extraTv);
        keepAccountButton = (Button) findViewById(R.id.keepAccount);

        UiHelper.applyTypeface(getContext(), this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The total is formatted, placed into a string resource and then parsed as HTML, so any markup
     * in that resource styles the summary. The average line is made visible only when avgPrice is
     * above zero. Otherwise this call leaves that line untouched, so it keeps the visibility set
     * by the layout or by an earlier call. displayType must not be null, because equals is called
     * on it.
     */
    public void setItem(ViewDisplayType displayType, double totalPrice, double avgPrice) {
        String total = NumberFormatUtil.formatNumber(totalPrice);
        Spanned staredText = Html.fromHtml(getResources().getString(R.string.txt_cost_feee_summary, total));
        summaryView.setText(staredText);

        if (avgPrice > 0) {
            String extra = getContext().getString(R.string.cost_extra_txt, NumberFormatUtil.formatNumber(avgPrice));
            extraView.setText(extra);
            extraView.setVisibility(View.VISIBLE);
        }

        if (displayType.equals(ViewDisplayType.FOR_CREATER)) {
            keepAccountButton.setVisibility(View.VISIBLE);
        } else {
            keepAccountButton.setVisibility(View.GONE);
        }
    }
}
