/*
 * Shows a participant count, coloured as a count-of-total fraction when a total is known;
 * onFinishInflate must run before setItem so that numText and the radar button are bound.
 */
package cn.evledex.android.calendar.participate.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.util.UiHelper;

/**
 *	个人参会首页 参与人数项
 */
public class ParticipateNumItemView extends LinearLayout {

	private View radarBtn;
	private TextView numText;

	public ParticipateNumItemView(Context context) {
		super(context);
	}

	public ParticipateNumItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the item_radar child, which is null until the view has been inflated.
	 */
	public View getBtnRadar() {
		return radarBtn;
	}
	
	public void setRadarEntryBtnEnable(boolean isEnable) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		numText = (TextView) findViewById(R.id.item_num);
		radarBtn = findViewById(R.id.item_radar);
		UiHelper.applyTypeface(getContext(), this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * 设置列表项
	 * 
	 * @param cnt 参与人数
	 */
	public void setItem(int total, int cnt) {
		// With total 20 and cnt 5 the text is "5/20", and the span runs from index 0 to the length
		// of "5", so only the count is blue. A total of 0 or less shows the bare count, for
		// example "5".
		if (total > 0) {
			SpannableString span = new SpannableString(cnt + "/" + total);
			span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_color)), 0,
					Integer.toString(cnt).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			numText.setText(span);
		} else {
			numText.setText("" + cnt);
		}

	}

}
