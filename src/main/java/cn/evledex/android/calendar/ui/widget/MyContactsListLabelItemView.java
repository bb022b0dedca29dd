/*
 * Section header row for the contact list that shows a single label text; its text view and
 * divider are looked up after inflation.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.library.util.StringUtil;

public class MyContactsListLabelItemView extends LinearLayout {
	
	private String label;
	private TextView labelText;
	private View divider;
	
	public MyContactsListLabelItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public MyContactsListLabelItemView(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		labelText = (TextView)this.findViewById(R.id.clw_label);
		divider = this.findViewById(R.id.clw_divider);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setItem(String label){
		// Labels that StringUtil.isEmpty rejects are ignored, and the previously shown text
		// remains.
		if(!StringUtil.isEmpty(label)){
			this.label = label;
			labelText.setText(this.label);
		}
	}
}
