/*
 * Lets an ImageView take its height from its measured width times a ratio, read from the layout
 * attribute in the two-argument constructor and 1 otherwise, and lets callers move it so its
 * bottom-left corner sits at a given point.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.evledex.android.calendar.R;

public class ScaleImageView extends ImageView {

	private float radio = 1f;

    public ScaleImageView(Context context) {
        super(context);
    }
    
    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView, 0, 0);
        radio = a.getFloat(0, 1f);
        a.recycle();
        setWillNotDraw(false);
    }
    
    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public float getRadio() {
    	return radio;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	// Example: width 300 and ratio 0.75 give height 225, truncated; a ratio of 0 or less keeps
    	// the height the superclass measured.
    	if (radio > 0) {
    		int width = this.getMeasuredWidth();
        	setMeasuredDimension(width, (int)(width * radio));
    	}
    }
    
    public void setLocation(int x, int y) {
    	setFrame(x, y - getHeight(), x + getWidth(), y);
    }

	/**
	 * Takes effect at the next measure pass; nothing here requests one.
	 */
	public void setRadio(float radio) {
		this.radio = radio;
	}

}
