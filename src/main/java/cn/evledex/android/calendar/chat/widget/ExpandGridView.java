/*
 * Grid view that ignores the parent's height limit when measuring, so it can grow tall enough to
 * show every row.
 */
package cn.evledex.android.calendar.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandGridView extends GridView {
	
	public ExpandGridView(Context context) {
		super(context);
	}
	
	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		  // AT_MOST with the largest size a MeasureSpec can hold, since its top two bits store the
		  // mode, lets GridView measure to its full content height.
		  int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
		                MeasureSpec.AT_MOST);
		  super.onMeasure(widthMeasureSpec, expandSpec);
		 }
}
