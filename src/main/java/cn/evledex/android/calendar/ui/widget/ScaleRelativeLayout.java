/*
 * Makes a RelativeLayout as tall as its measured width times a ratio, read from the ScaleImageView
 * attribute set in the two-argument constructor and 1 otherwise.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.evledex.android.calendar.R;

public class ScaleRelativeLayout extends RelativeLayout {

	private float radio = 1f;

    public ScaleRelativeLayout(Context context) {
        super(context);
    }
    
    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView, 0, 0);
        radio = t.getFloat(0, 1f);
        t.recycle();
        setWillNotDraw(false);
    }
    
    public float getRadio() {
    	return radio;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Children are measured by RelativeLayout against the incoming height spec; only the
    	// layout's own height is replaced afterwards, so width 400 with ratio 0.5 gives 200.
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	if (radio > 0) {
    		int width = this.getMeasuredWidth();
        	setMeasuredDimension(width, (int)(width * radio));
    	}
    }

	public void setRadio(float radio) {
		this.radio = radio;
	}

}
