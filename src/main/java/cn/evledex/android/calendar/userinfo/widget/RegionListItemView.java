/*
 * List row showing a region name, a description and an arrow view, each set through its own
 * setter.
 */
package cn.evledex.android.calendar.userinfo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.util.UiHelper;

public class RegionListItemView extends RelativeLayout {

	private TextView nameView;
	private TextView descView;
	private View arrowView;

	public RegionListItemView(Context context) {
		this(context, null);
	}

	public RegionListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor it returns before inflating, so none of the child fields are
		// assigned.
		if (isInEditMode()) {
			return;
		}
		setMinimumHeight(context.getResources()
				.getDimensionPixelSize(2131361811));
		setBackgroundResource(2130837693);

		LayoutInflater.from(context).inflate(2130903215, this,
				true);
		nameView = (TextView) findViewById(R.id.name);
		descView = (TextView) findViewById(R.id.desc);
		arrowView = findViewById(R.id.arrow);
		
		// Runs after inflation, so the inflated children already exist when this view is passed to
		// the typeface helper.
		UiHelper.applyTypeface(context, this);
	}

	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE and passes it straight to the arrow view.
	 */
	public void setArrowsVisibility(int visibility) {
		arrowView.setVisibility(visibility);
	}

	public void setRegionDesc(CharSequence desc) {
		descView.setText(desc);
	}

	public void setRegionName(CharSequence name) {
		nameView.setText(name);
	}

}
