/*
 * Replaces only the height measure spec, so the grid measures as tall as all its rows need, while
 * width is measured as given.
 */
package cn.evledex.lib_mantu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 类描述 定制的GridView，当gridview里数据超过一屏时，默认可以上下滚动，而此时需要的是在 ScrollView
 * 的布局中使用不带滚动条的GridView。需要覆写其onMeasure方法，以使每次都按照全屏来重绘。
 */
public class NoRollGridView extends GridView {
	public NoRollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by two keeps the size within the bits a MeasureSpec reserves for it, below the
		// two mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}
}
