/*
 * Read-only info row. Like the editable row, it inflates a label and a value view from
 * LabelItemView attributes, but it starts on a white background with no arrow. setArrowEnabled
 * switches the trailing arrow drawable and the background together.
 */
package cn.evledex.android.calendar.userinfo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;

/**
 *
 * 一个显示的用户信息的单信息组件
 *
 */
public class ShowUserItemView extends LinearLayout {

	private TextView valueView;

	public ShowUserItemView(Context context) {
		this(context, null);
	}

	public ShowUserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(Color.WHITE); // 初始无箭头
		setMinimumHeight(getResources().getDimensionPixelSize(
				2131361811));

		int padding = getResources().getDimensionPixelSize(
				2131361814);
		setPadding(0, padding, 0, padding);

		LayoutInflater.from(context).inflate(2130903217,
				this, true);
		// 加载属性值
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.LabelItemView);
		int labelResId = typeArray.getResourceId(
				0, 0);
		int hintResId = typeArray.getResourceId(1,
				0);
		typeArray.recycle();
		// 显示label
		if (labelResId != 0) {
			TextView labelView = (TextView) findViewById(R.id.label);
			labelView.setText(labelResId);
		}
		// 显示控件初始化
		valueView = (TextView) findViewById(R.id.value);
		if (hintResId != 0) {
			valueView.setHint(hintResId);
		}
	}

	public void appendValue(CharSequence text) {
		valueView.append(text);
	}

	public void setArrowEnabled(boolean enabled) {
		if (enabled) {
			// Arguments are left, top, right, bottom, so the arrow goes to the right of the value
			// text.
			valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					2130837997, 0);
			setBackgroundResource(2130837693);
		} else {
			// Clears all four drawables and restores white, the same state the constructor leaves.
			valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			setBackgroundColor(Color.WHITE);
		}
	}

	public void setValueText(int resId) {
		valueView.setText(resId);
	}

	public void setValueText(CharSequence text) {
		valueView.setText(text);
	}

}
