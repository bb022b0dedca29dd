/*
 * Group header for the recipient list, showing one text line above a divider. Child views are
 * bound in onFinishInflate, so setItem works only on an inflated instance.
 */
package cn.evledex.android.calendar.contact.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.StringUtil;

/**
 * 
 * 群发短信收件人列表分组标签
 * 
 */
public class MassTextingListLabelView extends LinearLayout {

	//标签TextView
	private TextView textView;
	//分割线
	private View divider;
	//界面显示字符串
	private String text;
	
	public MassTextingListLabelView(Context context) {
		super(context);
	}

	public MassTextingListLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		textView = (TextView)findViewById(R.id.mass_texting_right_list_row_label);
		divider = findViewById(R.id.mass_texting_right_list_row_label_divider);
		UiHelper.applyTypeface(getContext(), this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 
	 * 填充Item
	 * @param text 界面显示字符串
	 */
	public void setItem(String text){
		// Null or empty text is ignored, so the view keeps whatever label it showed before. Such a
		// call does not clear a recycled header.
		if(!StringUtil.isEmpty(text)){
			this.text = text;
			textView.setText(this.text);
		}
	}
}
