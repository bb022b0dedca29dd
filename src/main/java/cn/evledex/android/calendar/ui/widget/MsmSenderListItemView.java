/*
 * Shows one attendee's name and account in the two TextViews of an inflated list row. The views
 * are looked up in onFinishInflate, so setItem needs the layout to have been inflated first.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.participate.db.CAttendees;

public class MsmSenderListItemView extends LinearLayout {
	private String TAG = "MsmSenderListItemView";
	
	private Context context;
	private TextView nameView,detailView;
	private CAttendees attendee;
	
	public MsmSenderListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public MsmSenderListItemView(Context context) {
		super(context);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		nameView = (TextView)findViewById(R.id.cgs_name);
		detailView = (TextView)findViewById(R.id.cgs_detail);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	//--------------工作方法-----------------------------------------
	public void setItem(CAttendees attendee){
		// A null attendee leaves the row's previous contents in place. A null name or account is
		// shown as empty text.
		if (attendee != null) {
			this.attendee = attendee;
			nameView.setText(this.attendee.getAttendeesName() == null ? "" :this.attendee.getAttendeesName());
			detailView.setText(this.attendee.getAttendeesAccount() == null ? "" :this.attendee.getAttendeesAccount());
		}
	}
}
