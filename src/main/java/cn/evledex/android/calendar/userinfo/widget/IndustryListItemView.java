/*
 * Checkable list row whose checked state lives only in the visibility of its check image, so it is
 * read and written through isChecked and setChecked without a separate field.
 */
package cn.evledex.android.calendar.userinfo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.util.UiHelper;

public class IndustryListItemView extends LinearLayout implements Checkable {

	private TextView textView;
	private ImageView checkView;

	public IndustryListItemView(Context context) {
		this(context, null);
	}

	public IndustryListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		setMinimumHeight(context.getResources()
				.getDimensionPixelSize(2131361811));
		setBackgroundResource(2130837693);
		setGravity(Gravity.CENTER_VERTICAL);

		LayoutInflater.from(context).inflate(2130903214, this,
				true);
		textView = (TextView) findViewById(R.id.text);
		checkView = (ImageView) findViewById(R.id.check);
		
		UiHelper.applyTypeface(context, this);
	}

	@Override
	public boolean isChecked() {
		// No flag is stored: VISIBLE means checked, and INVISIBLE or GONE mean unchecked.
		return checkView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void setChecked(boolean checked) {
		if (checked) {
			checkView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the image's space, so the text does not shift when the row is
			// unchecked.
			checkView.setVisibility(View.INVISIBLE);
		}
		// Mirrors the state as the selected state of the text, so a state-based text color can
		// follow it.
		textView.setSelected(checked);
	}

	@Override
	public void toggle() {
		// not supported
	}

	public void setTextValue(int resId) {
		textView.setText(resId);
	}

	public void setTextValue(CharSequence text) {
		textView.setText(text);
	}

}
