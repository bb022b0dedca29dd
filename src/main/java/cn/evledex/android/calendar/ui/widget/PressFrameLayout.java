/*
 * FrameLayout that reports each setPressed call, together with an id chosen by the caller, to one
 * registered listener. setPressedWithoutListener changes the pressed state without a report.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PressFrameLayout extends FrameLayout {
	private static String TAG = "PressFrameLayout";
	
	private int pressId;
	private OnPressedListener pressedListener;

	public PressFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public void setOnPressedListener(int id, OnPressedListener listener) {
		pressId = id;
		pressedListener = listener;
	}

	@Override
	public void setPressed(boolean pressed) {

		super.setPressed(pressed);
		// The new state is applied before the listener runs, so isPressed already returns it
		// inside the callback.
		if (pressedListener != null) {
			pressedListener.onPressedChanged(this, pressId, pressed);
		}
	}
	
	public void setPressedWithoutListener(boolean pressed) {
		super.setPressed(pressed);
	}

	public interface OnPressedListener {
		public void onPressedChanged(View itemView, int itemId, boolean pressed);
	}

}
