/*
 * Reports height changes of this edit box: after each layout pass it compares the new height
 * (bottom minus top) with the last one seen and, when they differ, calls the registered listener
 * and stores the new height.
 */
package cn.evledex.android.calendar.dragsort.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

public class MyEditText extends EditText
{


    /**
     * Starts at 0, so the first layout with a nonzero height counts as a change and fires the
     * listener.
     */
    int lastHeight = 0;
    private onHeightChangeListener heightListener;

    public MyEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        int curHeight = bottom - top;
        if (curHeight != lastHeight)
        {
            Log.d("MyEditText", "文本编辑框高度发生变化   curHeight = " + curHeight);
            if (heightListener != null)
            {
                heightListener.onHeightChanged(curHeight);
            }
            // Updated even when no listener is set, so a listener added later hears only about
            // later changes.
            lastHeight = curHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnHeightChangeListener(onHeightChangeListener heightListener)
    {
        this.heightListener = heightListener;
    }

    public interface onHeightChangeListener
    {
        void onHeightChanged(int height);
    }
}
