/*
 * Pull-to-refresh header. It reads from XML attributes the ids of its arrow, hint text and loading
 * icon, plus two hint strings, and finds those views after inflation. While the user pulls, it
 * flips the arrow and swaps the hint text when the pull crosses the threshold. The loading icon
 * spins between startRefreshing and stopRefreshing. The flipped flag makes each flip run once per
 * crossing, not on every progress callback.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;

public class ListPullnReleaseHintView extends PullnReleaseHintView {

	/**
	 * True after the arrow has flipped up; it stops the same flip animation from restarting on
	 * repeated progress events.
	 */
	private volatile boolean flipped;
	private ImageView arrowView;
	private TextView hintText;
	private ImageView loadingView;
	private int arrowResId;
	private int hintResId;
	private int loadingResId;
	private String pullHint;
	private String releaseHint;

	private RotateAnimation flipUpAnimation, flipDownAnimation;
	private RotateAnimation loadingAnimation;

	public ListPullnReleaseHintView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attributes are read by index: 0 arrow, 1 loading icon, 2 hint text, 3 pull hint, 4
		// release hint. An id that is missing reads as 0.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListPullnReleaseHintView, 0, 0);
		arrowResId = a.getResourceId(0, 0);
		hintResId = a.getResourceId(2, 0);
		loadingResId = a.getResourceId(1, 0);

		pullHint = a.getString(3);
		releaseHint = a.getString(4);
		
		a.recycle();

		// fillAfter holds the arrow at 180 degrees after the 200 ms flip, and flipDownAnimation
		// turns it back from that angle.
		flipUpAnimation = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		flipUpAnimation.setDuration(200);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);

		loadingAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		loadingAnimation.setDuration(1200);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		loadingAnimation.setRepeatCount(Animation.INFINITE);
		loadingAnimation.setStartOffset(0);
	}

	@Override
	public void startRefreshing() {
		super.startRefreshing();

		// With no loading icon, only the base class refresh runs.
		if (loadingView == null || loadingView == null) {
			return;
		}

		loadingView.clearAnimation();
		loadingView.startAnimation(loadingAnimation);
	}

	@Override
	public void onPullProgress(int progressY, int thesholdY) {
		// Example with threshold 100: progress 120 while flipped turns the arrow back down and
		// shows the pull hint. Progress 80, or exactly 100, while not flipped turns it up and
		// shows the release hint. Further progress on the same side changes nothing.
		if (thesholdY < progressY && flipped) {
			flipped = false;

			if (this.arrowView != null) {
				this.arrowView.clearAnimation();
				this.arrowView.startAnimation(flipDownAnimation);
			}

			if (pullHint != null) {
				this.hintText.setText(pullHint);
			}
		} else if (thesholdY >= progressY && !flipped) {
			flipped = true;

			if (this.arrowView != null) {
				this.arrowView.clearAnimation();
				this.arrowView.startAnimation(flipUpAnimation);
			}

			if (releaseHint != null) {
				this.hintText.setText(releaseHint);
			}
		}
	}

	@Override
	public void stopRefreshing() {
		super.stopRefreshing();

		if (loadingView == null || loadingView == null) {
			return;
		}

		loadingView.clearAnimation();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// An attribute id of 0 gives a null view here; arrowView is null-checked before each use.
		arrowView = (ImageView) findViewById(arrowResId);
		hintText = (TextView) findViewById(hintResId);
		loadingView = (ImageView) findViewById(loadingResId);
	}

}
