/*
 * Status panel that shows either a spinning progress image with an optional icon and text, or a
 * still message with an icon and text. It does this by hiding and showing its child views. Child
 * ids come from XML attributes, and the views are found in onFinishInflate, where the panel also
 * sets its own click handler. The loadingMode flag decides whether a click goes to the listener's
 * onLoadingClick or onClick. showEmpty sets it to true and showLoading sets it to false.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;

public class LoadingProgress extends LinearLayout {

	private ImageView iconView;
	private ImageView progressView;
	private TextView textView;

	private int iconResId;
	private int progressResId;
	private int textResId;

	private RotateAnimation rotateAnimation;
	
	boolean loadingMode = false;

	/**
	 * Optional; when it is null, clicks on the panel do nothing.
	 */
	onProgressClickListener progressClickListener;

	public interface onProgressClickListener {
		void onLoadingClick(View v);
		void onClick(View v);
	}

	public LoadingProgress(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attribute indexes: 0 icon, 1 progress image, 2 text. A missing attribute reads as 0, and
		// that child is then never looked up.
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.LoadingProgress, 0, 0);
		iconResId = a.getResourceId(0, 0);
		progressResId = a.getResourceId(1, 0);
		textResId = a.getResourceId(2, 0);

		a.recycle();
		loadingMode = false;
	}

	/**
	 * Shows a still message, not the spinner: the icon is set, the text is hidden and any spinner
	 * stops.
	 */
	public void showLoadingImage(int resId) {
		showMessage(null, resId);
	}

	public void showLoadingText(String text) {
		showLoading(text, 0);
	}

	/**
	 * Makes the panel visible. A resId of 0 or less hides the icon, and null text hides the label.
	 */
	public void showLoading(String text, int resId) {
		setVisibility(View.VISIBLE);
		loadingMode = false;
		
		if (iconView != null) {
			if (resId > 0) {
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageResource(resId);
			} else {
				iconView.setVisibility(View.GONE);
			}
		}

		if (textView != null) {
			if (text != null) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(text);
			} else {
				textView.setVisibility(View.GONE);
			}
		}
		
		if (progressView != null) {
			progressView.setVisibility(View.VISIBLE);

			// Each call cancels the old animation and builds a new one, so a repeated call
			// restarts the spin at 0 degrees.
			if (rotateAnimation != null) {
				rotateAnimation.cancel();
			}
			
			rotateAnimation = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);

			rotateAnimation.setDuration(1200);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			rotateAnimation.setStartOffset(0);
			progressView.startAnimation(rotateAnimation);
		}
	}

	/**
	 * Both message helpers go through showEmpty, so they make the panel visible and send later
	 * clicks to onLoadingClick.
	 */
	public void showMessageImage(int resId) {
		showEmpty(null, resId);
	}

	public void showMessageText(String text) {
		showEmpty(text, 0);
	}

	// 显示加载正常或错误的提示
	public void showMessage(String text, int resId) {
		// Unlike showEmpty, this does not make the panel visible and does not change loadingMode.
		if (iconView != null) {
			if (resId > 0) {
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageResource(resId);
			} else {
				iconView.setVisibility(View.GONE);
			}
		}

		if (textView != null) {
			if (text != null) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(text);
			} else {
				textView.setVisibility(View.GONE);
			}
		}
		
		if (progressView != null) {
			progressView.clearAnimation();
			progressView.setVisibility(View.GONE);
		}
		
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
		}
	}

	// 显示列表为空的提示
	public void showEmpty(String text, int resId) {
		
		setVisibility(View.VISIBLE);
		loadingMode = true;
		
		if (iconView != null) {
			
			if (resId > 0) {
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageResource(resId);
			} else {
				iconView.setVisibility(View.GONE);
			}
		}

		if (textView != null) {
			if (text != null) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(text);
			} else {
				textView.setVisibility(View.GONE);
			}
		}
		
		if (progressView != null) {
			progressView.clearAnimation();
			progressView.setVisibility(View.GONE);
		}
		
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
		}
	}

	@Override
	protected void onFinishInflate() {
		
		super.onFinishInflate();

		// A child is looked up only when its attribute was given. At the start the icon is shown,
		// and the spinner and text are hidden.
		if (iconResId != 0) {
			iconView = (ImageView) findViewById(iconResId);
			iconView.setVisibility(View.VISIBLE);
		}

		if (progressResId != 0) {
			progressView = (ImageView) findViewById(progressResId);
			progressView.setVisibility(View.GONE);
		}

		if (textResId != 0) {
			textView = (TextView) findViewById(textResId);
			textView.setVisibility(View.GONE);
		}
		
		// Clicks anywhere on the panel, not only on a child, reach the listener.
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(progressClickListener != null){
					
					if (loadingMode) {
						progressClickListener.onLoadingClick(v);
					} else {
						progressClickListener.onClick(v);
					}
				}
			}
		});
	}

	public void setProgressClickListener(
			onProgressClickListener progressClickListener) {
		this.progressClickListener = progressClickListener;
	}
	
	/**
	 * Changes only the icon; the text, the spinner and loadingMode stay as they are.
	 */
	public void setShowImage(int resid) {
		if (iconView != null) {
			iconView.setImageResource(resid);
			iconView.setVisibility(View.VISIBLE);
		}
	}
}
