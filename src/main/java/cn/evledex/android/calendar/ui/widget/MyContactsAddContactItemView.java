/*
 * Row for an add-contact entry that looks up its add button child by id after inflation. Its
 * appearance comes from the layout alone, since setItem leaves the row unchanged.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.BaseActivity.ViewDisplayType;
import cn.evledex.android.calendar.participate.db.CAttendees;

public class MyContactsAddContactItemView extends LinearLayout {
	private String TAG = "MyContactsAddContactItemView";
	
	private Context context;
	private View addView;
	public MyContactsAddContactItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public MyContactsAddContactItemView(Context context) {
		super(context);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Looked up here because the child views exist only once inflation has attached them.
		addView = this.findViewById(R.id.cls_add_btn);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setItem(CAttendees attr,ViewDisplayType displayType){
	}
}
