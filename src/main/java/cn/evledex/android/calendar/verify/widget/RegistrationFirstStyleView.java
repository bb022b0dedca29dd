/*
 * A titled single-line field row with a clear button. It caps input length by style and reports
 * real text edits, plus switches between warning and normal colour, to an OnTextChangeListener
 * under the id it was given. The card calls setStyle after inflating, then setItem and
 * setTestChangeListener on each bind. The field is kept non-focusable in both onFinishInflate and
 * setItem.
 */
package cn.evledex.android.calendar.verify.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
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
import cn.evledex.android.library.util.StringUtil;

import com.umeng.common.Log;

public class RegistrationFirstStyleView extends LinearLayout {
	private TextView titleView;
	EditText inputEditText; // 用户只读
	ImageView clearButton; // 清除按钮，文本为空时不可见
	OnTextChangeListener textChangeListener;
	int listenerId;

	private String logTag = RegistrationFirstStyleView.class.getSimpleName();

	// 记录输入状态
	int style = 0; // 1,2,3分别表示文本、电话号码、身份证
	/**
	 * The last text seen. It is compared in afterTextChanged so that only a real change resets the
	 * colour and is reported.
	 */
	String currentText = "";

	public RegistrationFirstStyleView(Context context) {
		super(context);
	}

	public RegistrationFirstStyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示警告色
	 */
	private void setWarningColor() {
		if (inputEditText != null) {
			Log.d(logTag, "设置警告色");
			inputEditText.setTextColor(Color.RED);
			inputEditText.setHintTextColor(Color.RED);
			this.invalidate();
			if (textChangeListener != null) {
				textChangeListener.onItemChecked(listenerId, true);
			}
		}
	}

	/**
	 * Reports false to the listener, so the card clears the matching fault flag.
	 */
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
		titleView = (TextView) this.findViewById(R.id.registration_title_tv);
		inputEditText = (EditText) this
				.findViewById(R.id.registration_input_et);
		inputEditText.setFocusable(false);
		// 添加文本监听器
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
				// Truncating calls setText, which re-enters this watcher with the shortened text;
				// that inner call updates currentText and notifies. The outer call then sees no
				// change. Example: pasting 13 digits in style 2 keeps 11, and a cursor past 11 is
				// clamped to 11.
				int selectedPosition = inputEditText.getSelectionStart();
				switch (style) { // 限制输入长度
				case 1:
					if (text.length() > 8) {
						text = text.substring(0, 8);
						inputEditText.setText(text);
						inputEditText
								.setSelection(selectedPosition >= text.length() ? text
										.length() : selectedPosition);
					}
					break;
				case 2:
					if (text.length() > 11) {
						text = text.substring(0, 11);
						inputEditText.setText(text);
						inputEditText
								.setSelection(selectedPosition >= text.length() ? text
										.length() : selectedPosition);
					}
					break;
				case 3:
					if (text.length() > 18) {
						text = text.substring(0, 18);
						inputEditText.setText(text);
						inputEditText
								.setSelection(selectedPosition >= text.length() ? text
										.length() : selectedPosition);
					}
					break;
				}
				if (StringUtil.isEmpty(s.toString())) {
					clearButton.setVisibility(INVISIBLE);
				} else {
					clearButton.setVisibility(VISIBLE);
				}
				if (StringUtil.isEmpty(s.toString())) {
					clearButton.setVisibility(INVISIBLE);
				} else {
					clearButton.setVisibility(VISIBLE);
				}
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
		clearButton = (ImageView) this
				.findViewById(R.id.registration_clear_button);
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The watcher then sees the empty text, resets the colour and reports the change.
				inputEditText.setText("");
				clearButton.setVisibility(INVISIBLE);
			}
		});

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
	public void setItem(String text, boolean fault) {
		// currentText is set before setText so the watcher sees no change. A fault of false leaves
		// the colour as it is.
		currentText = (text == null ? "" : text);
		inputEditText.setText(currentText);
		inputEditText.setFocusable(false);
		if (StringUtil.isEmpty(text))
			clearButton.setVisibility(INVISIBLE);
		else
			clearButton.setVisibility(VISIBLE);
		if (fault) {
			setWarningColor();
		}
	}

	/**
	 * 设置id、输入模式、标题
	 */
	public void setStyle(int id, int style, String title) {
		// Style 3 uses plain text input, which allows the trailing x or X that validateInfo
		// accepts.
		this.setId(id);
		this.style = style;
		switch (style) {
		case 1:
			inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case 2:
			inputEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case 3:
			inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		}
		// 防止爆炸
		titleView.setText(title == null ? "" : (title+":"));
		inputEditText.setHint("");
	}

	/**
	 * 设置文本变化监听，用于报名详情卡片中区别每一个FirstStyleView
	 * 
	 * @param listener
	 * @param listenerId
	 */
	public void setTestChangeListener(OnTextChangeListener listener,
			int listenerId) {
		// Only the latest listener is kept; the id is passed back on every callback.
		textChangeListener = listener;
		this.listenerId = listenerId;
	}
}
