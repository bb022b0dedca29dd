/*
 * Horizontal form row that inflates a label and a value text view, sets them up from the
 * LabelItemView styled attributes, and lets callers set or append the value text.
 */
package cn.evledex.android.calendar.userinfo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;

public class EditUserItemView extends LinearLayout {

	private TextView valueView;

	public EditUserItemView(Context context) {
		this(context, null);
	}

	public EditUserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor the constructor stops here, before inflation, so valueView is never
		// assigned.
		if (isInEditMode()) {
			return;
		}
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(2130837693);
		setMinimumHeight(getResources().getDimensionPixelSize(
				2131361811));

		int padding = getResources().getDimensionPixelSize(
				2131361814);
		setPadding(0, padding, 0, padding);

		// attachToRoot is true, so the children are added to this layout and the findViewById
		// calls below can find them.
		LayoutInflater.from(context).inflate(2130903216,
				this, true);
		// 加载属性值
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.LabelItemView);
		// Positions 0 to 2 give the label, the hint and the hint color; a resource id of 0 means
		// the attribute is absent, and it is then skipped.
		int labelResId = typeArray.getResourceId(0,
				0);
		int hintResId = typeArray.getResourceId(1,
				0);
		int hintColor = typeArray.getColor(2,
				getResources().getColor(2131230801));
		typeArray.recycle();
		// 显示label
		TextView labelView = (TextView) findViewById(R.id.label);
		if (labelResId != 0) {
			labelView.setText(labelResId);
		}
		// 编辑控件初始化
		valueView = (TextView) findViewById(R.id.value);
		if (hintResId != 0) {
			valueView.setHint(hintResId);
		}
		valueView.setHintTextColor(hintColor);
	}

	public void appendValue(CharSequence text) {
		valueView.append(text);
	}

	public void setValueText(int resId) {
		valueView.setText(resId);
	}

	public void setValueText(CharSequence text) {
		valueView.setText(text);
	}

}
