/*
 * A remark row with a multi-line field and a hint text that an arrow icon expands or collapses.
 * Like the first style row, it reports real edits and colour changes to an OnTextChangeListener
 * under its id. Its text watcher and toggle listener are attached in setStyle, not in
 * onFinishInflate, so setStyle must run before edits are reported or the icon responds. Each call
 * to setStyle adds another watcher.
 */
package cn.evledex.android.calendar.verify.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.verify.myinterface.OnTextChangeListener;

public class RegistrationSecondStyleView extends LinearLayout {
	ImageView toggleIcon; // 展开提示信息按钮
	EditText inputEditText;
	TextView hintView;
	OnTextChangeListener textChangeListener;
	int listenerId;
	/**
	 * Null until setItem runs, and the watcher treats null as a change.
	 */
	String currentText; // 记录修改后文本

	private String logTag = RegistrationSecondStyleView.class.getSimpleName();

	/**
	 * True while hintView is shown and the down arrow is displayed.
	 */
	boolean expanded = false;

	public RegistrationSecondStyleView(Context context) {
		super(context);
	}

	public RegistrationSecondStyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示警告色
	 */
	private void setWarningColor() {
		if (inputEditText != null) {
			inputEditText.setTextColor(Color.RED);
			inputEditText.setHintTextColor(Color.RED);
			this.invalidate();
			if (textChangeListener != null) {
				textChangeListener.onItemChecked(listenerId, true);
			}
		}
	}

	final void setNormalColor() {
		if (inputEditText != null) {
			inputEditText.setTextColor(getResources().getColor(R.color.title));
			inputEditText.setHintTextColor(getResources().getColor(R.color.hint));
			this.invalidate();
			if (textChangeListener != null) {
				textChangeListener.onItemChecked(listenerId, false);
			}
		}
	}

	public EditText getInputEditText() {
		return inputEditText;
	}

	@Override
	protected void onDraw(Canvas arg0) {
		super.onDraw(arg0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		toggleIcon = (ImageView) this
				.findViewById(R.id.registration_toggle_icon);
		inputEditText = (EditText) this.findViewById(R.id.registration_remark_et);
		inputEditText.setFocusable(false);
		hintView = (TextView) this.findViewById(R.id.registration_hint_tv);
		UiHelper.applyTypeface(getContext(), this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 设置内容
	 * 
	 * @param fault 为true表示有问题
	 */
	public void setItem(String text, String hint, boolean fault) {
		// currentText is set before setText so loading is not reported as an edit. The hint fills
		// both the empty-field hint and the expandable hintView.
		currentText = (text == null ? "" : text);
		inputEditText.setText(currentText);
		inputEditText.setHint(hint==null?"":hint);
		inputEditText.setFocusable(false);
		hintView.setText(hint==null?"":hint);
		// 默认收起提示信息
		expanded = false;
		// expanded was just reset, so every bind shows the hint collapsed with the up arrow.
		if (expanded) {
			hintView.setVisibility(VISIBLE);
			toggleIcon.setImageResource(R.drawable.ic_arrow_down);
		} else {
			hintView.setVisibility(GONE);
			toggleIcon.setImageResource(R.drawable.ic_arrow_up);
		}
		if (fault) {
			setWarningColor();
		}
	}

	/**
	 * 设置id、提示及展开按钮图标
	 */
	public void setStyle(int id, String hint, int toggleStyle) {
		// The card passes ic_arrow_up, which matches the collapsed state set here.
		this.setId(id);
		// 默认收起提示信息
		expanded = false;
		inputEditText.setHint(hint==null?"":hint);
		hintView.setText(hint==null?"":hint);
		toggleIcon.setImageResource(toggleStyle);

		inputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				// 如果文本有实际发生改变
				if (currentText == null || !currentText.equals(text)) {
					currentText = text;
					// 则清除警告色
					setNormalColor();
					if (textChangeListener != null) {
						textChangeListener
								.onTextChanged(inputEditText, listenerId);
					}
				}

			}
		});

		toggleIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the state, swapping hintView visibility and the arrow icon
				// together.
				if (!expanded) { // 展开
					hintView.setVisibility(VISIBLE);
					toggleIcon.setImageResource(R.drawable.ic_arrow_down);
					expanded = true;
				} else { // 收缩
					hintView.setVisibility(GONE);
					toggleIcon.setImageResource(R.drawable.ic_arrow_up);
					expanded = false;
				}
			}
		});
	}

	/**
	 * 设置文本变化监听，用于报名详情卡片中区别每一个SecondStyleView
	 * 
	 * @param listener
	 * @param listenerId
	 */
	public void setTestChangeListener(OnTextChangeListener listener,
			int listenerId) {
		// The card passes id 3, which maps to checkInfo and the deleted flag.
		textChangeListener = listener;
		this.listenerId = listenerId;
	}
}
