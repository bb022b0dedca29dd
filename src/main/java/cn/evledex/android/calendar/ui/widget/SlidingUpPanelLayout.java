package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上滑面板布局：第一个子视图铺满，第二个子视图是面板，收起时只露出 panelHeight 高，手指上下拖动展开或收起，
 * 松手时停在离得近的一端。
 */
public class SlidingUpPanelLayout extends ViewGroup {

	/** 判定为拖动的最小距离（touch slop） */
	protected int a;
	private int panelHeight;
	/** 面板顶端离展开位置的距离：0 展开，range() 收起 */
	private int panelOffset = -1;
	private float lastY;
	private boolean dragging;

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		a = ViewConfiguration.get(context).getScaledTouchSlop();
		panelHeight = (int) (68 * context.getResources().getDisplayMetrics().density);
	}

	/** 能否拖动面板 */
	public boolean e() {
		return getChildCount() > 1;
	}

	private int range() {
		return getChildCount() > 1 ? Math.max(0, getChildAt(1).getMeasuredHeight() - panelHeight) : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childHeight = i == 0 ? height - panelHeight : height;
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.AT_MOST));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		if (panelOffset < 0 || panelOffset > range()) {
			panelOffset = range();
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int top = 0;
			if (i == 1) {
				top = height - child.getMeasuredHeight() + panelOffset;
			}
			child.layout(0, top, r - l, top + child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!e()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			View panel = getChildAt(1);
			if (Math.abs(ev.getY() - lastY) > a && lastY >= panel.getTop()) {
				dragging = true;
				lastY = ev.getY();
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!e()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			return getChildAt(1).getTop() <= lastY;
		case MotionEvent.ACTION_MOVE:
			moveTo(panelOffset + (int) (ev.getY() - lastY));
			lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			moveTo(panelOffset < range() / 2 ? 0 : range());
			return true;
		}
		return false;
	}

	private void moveTo(int offset) {
		panelOffset = Math.max(0, Math.min(range(), offset));
		requestLayout();
	}
}
