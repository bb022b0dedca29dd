/*
 * Replacement for net.simonvt NumberPicker (outside code, not served by any registry): a picker built
 * from Android widgets; a button above and below the value step it, or a fling on it.
 */
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class NumberPicker extends LinearLayout {

	public interface Formatter {
		String format(int value);
	}

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChange(NumberPicker view, int scrollState);
	}

	private static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
		@Override
		public String format(int value) {
			return String.format(Locale.US, "%02d", value);
		}
	};

	private final TextView valueView;
	private int minValue;
	private int maxValue;
	private int value;
	private boolean wrapSelectorWheel = true;
	private Formatter formatter;
	private OnValueChangeListener valueChangeListener;
	private OnScrollListener scrollListener;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		Button up = new Button(context);
		up.setText("▲");
		valueView = new TextView(context);
		valueView.setGravity(Gravity.CENTER);
		valueView.setTextSize(18);
		Button down = new Button(context);
		down.setText("▼");
		addView(up);
		addView(valueView);
		addView(down);
		up.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				step(-1);
			}
		});
		down.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				step(1);
			}
		});
		final GestureDetector flings = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				step(velocityY > 0 ? -1 : 1);
				return true;
			}
		});
		valueView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return flings.onTouchEvent(event);
			}
		});
		updateText();
	}

	public static Formatter getTwoDigitFormatter() {
		return TWO_DIGIT_FORMATTER;
	}

	/** 一次滚动：报告滚动状态，改值并通知 */
	private void step(int delta) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChange(this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		}
		int next = value + delta;
		if (next > maxValue) {
			next = wrapSelectorWheel ? minValue : maxValue;
		} else if (next < minValue) {
			next = wrapSelectorWheel ? maxValue : minValue;
		}
		if (next != value) {
			int old = value;
			value = next;
			updateText();
			if (valueChangeListener != null) {
				valueChangeListener.onValueChange(this, old, next);
			}
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChange(this, OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	/** 重新按格式显示当前值（格式依赖外部状态改变时调用） */
	public void a() {
		updateText();
	}

	private void updateText() {
		valueView.setText(formatter != null ? formatter.format(value) : String.valueOf(value));
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = Math.max(minValue, Math.min(maxValue, value));
		updateText();
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
		if (maxValue < minValue) {
			maxValue = minValue;
		}
		setValue(value);
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		if (minValue > maxValue) {
			minValue = maxValue;
		}
		setValue(value);
	}

	public void setWrapSelectorWheel(boolean wrap) {
		wrapSelectorWheel = wrap;
	}

	public void setFormatter(Formatter formatter) {
		this.formatter = formatter;
		updateText();
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		valueChangeListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}
}
