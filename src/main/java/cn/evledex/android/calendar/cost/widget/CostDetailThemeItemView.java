/*
 * A header item made of an image and a CostDetailMenuView. The image is shown only for the
 * FOR_CREATER display type, and the cost figures are passed on to the menu. getKeepAccount exposes
 * the menu's button so a caller can handle it without knowing the inner layout.
 */
package cn.evledex.android.calendar.cost.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.BaseActivity.ViewDisplayType;
import cn.evledex.android.calendar.ui.widget.ScaleImageView;
import cn.evledex.android.calendar.util.UiHelper;

public class CostDetailThemeItemView extends LinearLayout {

    private ScaleImageView   imageView;
    private CostDetailMenuView menuView;

    public CostDetailThemeItemView(Context context) {
        super(context);
    }

    public CostDetailThemeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null until inflation has found the menu, or if the layout has no view with that id.
     */
    public Button getKeepAccount() {
        if (null != menuView) {
            return menuView.getKeepAccount();
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        imageView = (ScaleImageView) findViewById(R.id.placeHolder);
        menuView = (CostDetailMenuView) findViewById(R.id.menu);

        UiHelper.applyTypeface(getContext(), this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Needs a non-null displayType and an inflated view. The same display type also decides,
     * inside the menu, whether the keep-account button is shown.
     */
    public void setItem(ViewDisplayType displayType, double totalCost, double avgCost) {
        if (displayType.equals(ViewDisplayType.FOR_CREATER)) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        menuView.setItem(displayType, totalCost, avgCost);
    }
}
