/*
 * Narrows when the SlidingUpPanelLayout superclass may intercept touches: the down point is
 * stored, and a move whose vertical distance beats the horizontal one and exceeds a while e() is
 * true returns false without consulting the superclass if it goes up, or goes down with scrolling
 * requested. All other events get the superclass's own decision.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.evledex.android.library.util.EvtLog;

/**
 * 自动拦截滚动
 */
public class ScrollSlidingUpPanelLayout extends SlidingUpPanelLayout {

	private boolean scrollRequested = false;
	private float downX, downY;
	
	public ScrollSlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public ScrollSlidingUpPanelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollSlidingUpPanelLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		float curX,curY;
		int dX,dY;
		boolean ret = false;
		curX = ev.getX();
		curY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = curX;
			downY = curY;
			ret = super.onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// Distances are from the down point, truncated to int: down at (100, 500) and a move
			// to (110, 420) give dX 10 and dY 80.
			dX = (int) Math.abs(curX - downX);
			dY = (int) Math.abs(curY - downY);
			if (e() && dY > a && dY > dX) {
				if(curY < downY) { // 上滑
					EvtLog.debug("ScrollSlidingUpPanelLayout", "上滑 拦截事件...");
					// Leaving the switch here keeps ret false, so the child gets the move and the
					// superclass never sees it.
					break;
				} else if (curY > downY && scrollRequested) { // 下滑
					EvtLog.debug("ScrollSlidingUpPanelLayout", "下滑 拦截事件...");
					break;
				}
			} 
			ret = super.onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		default:
			ret = super.onInterceptTouchEvent(ev);
			break;
		}
		return ret;
	}

	/**
	 * When true, downward vertical moves are also kept from the superclass.
	 */
	public void setRequestScroll(boolean scroll) {
		scrollRequested = scroll;
	}

}
