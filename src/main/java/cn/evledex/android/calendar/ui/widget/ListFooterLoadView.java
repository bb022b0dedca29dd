/*
 * List footer with four states: idle, loading, error and end. Each state is shown by changing
 * which child views are visible, and a loading icon spins while loading. The child views and the
 * spin animation are only set in onFinishInflate, so the show methods need the view to be inflated
 * from XML first. The current state code is kept for callers to read through getStatus.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import cn.evledex.android.calendar.R;

public class ListFooterLoadView extends FrameLayout {
	
	private View footerView;
	private View loadingView;
	private View endView;
	private View errorView;
	private RotateAnimation rotateAnimation;
	/**
	 * volatile makes a read of the state on another thread see the latest write.
	 */
	private volatile int  status=0;//0:idle,1:loading,2:error,3:end
	/**
	 * This is the only constructor, so the view can only be created from a layout.
	 */
	public ListFooterLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showLoading() {
		status=1;
		footerView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		// reset rewinds the shared animation, so each call to showLoading starts the spin from the
		// beginning.
		if (rotateAnimation != null) {
			rotateAnimation.reset();
			loadingView.findViewById(R.id.img_loading_flower).startAnimation(
					rotateAnimation);
		}
		endView.setVisibility(View.INVISIBLE);
		errorView.setVisibility(View.INVISIBLE);
	}

	public void showEnd() {
		status=3;
		footerView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.INVISIBLE);
		loadingView.findViewById(R.id.img_loading_flower).clearAnimation();
		endView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.INVISIBLE);
	}

	public void showError() {
		status=2;
		footerView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.INVISIBLE);
		loadingView.findViewById(R.id.img_loading_flower).clearAnimation();
		endView.setVisibility(View.INVISIBLE);
		errorView.setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike the end and error states, idle hides the loading container but does not clear the
	 * spinner animation.
	 */
	public void showIdle() {
		status=0;
		footerView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.INVISIBLE);
		endView.setVisibility(View.INVISIBLE);
		errorView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * hide and show change only the outer footer view; the state code and the inner views keep
	 * their current values.
	 */
	public void hide(){
		footerView.setVisibility(View.GONE);
	}
	
	public void show(){
		footerView.setVisibility(View.VISIBLE);
	}
	
	public int getStatus(){
		return status;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		footerView = findViewById(R.id.fl_footer);
		loadingView = findViewById(R.id.layout_loading_more);
		endView = findViewById(R.id.hint_end);
		errorView = findViewById(R.id.hint_error);

		// Cancels a spinner left from an earlier inflate before replacing it.
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
		}
		// One full turn about the view's centre every 1200 ms, at constant speed, repeated
		// forever.
		rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(1200);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setStartOffset(0);
		
		footerView.setVisibility(View.VISIBLE);
	}
	
}
