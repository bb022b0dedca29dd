/*
 * Shows a push message's detail screen: onCreate loads the layout, sets up the title bar through
 * setupViews, then reads the launching intent in handleIntent. Only messageType 2 puts text on
 * screen, copying the messageTitle extra into the content_detail view. For other types the screen
 * closes when the event id or the message id extra is missing. The back image is the only click
 * target, and it runs the normal back action.
 */
package cn.evledex.android.calendar.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

public class MessageDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleView;
	private ImageView backButton;
	private ImageView closeButton;
	private String eventGid;

	/**
	 * Looks up the text view inside the content container rather than the whole window, so the
	 * layout must hold content_detail under content.
	 */
	private void setSubtitle(String subtitle) {
		View contentView = findViewById(R.id.content);
		TextView textView = (TextView) contentView
				.findViewById(R.id.content_detail);
		textView.setText(subtitle);
	}

	private void setupViews() {
		titleView = (TextView) findViewById(R.id.main_title);
		backButton = (ImageView) findViewById(R.id.title_left_img);
		closeButton = (ImageView) findViewById(R.id.title_right_img);
		closeButton.setVisibility(View.GONE);
		titleView.setText(R.string.pns_push_message);
		closeButton.setVisibility(View.GONE); // 隐藏右侧按钮

		backButton.setOnClickListener(this);

		// Runs after setContentView, so the typeface is applied to every view already in the decor
		// tree.
		UiHelper.applyTypeface(this, (ViewGroup) this.getWindow().getDecorView());
	}

	private void handleIntent() {
		// 解析intent
		Intent intent = getIntent();
		eventGid = intent.getStringExtra("eventgid");
		// -1 marks a missing messageId, because intent extras return the given default when the
		// key is absent.
		long messageId = intent.getLongExtra("messageId", -1);
		String title = intent.getStringExtra("messageTitle");
		int type = intent.getIntExtra("messageType", 0);
		if (type == 2) {
			this.setSubtitle(title);
		} else if (StringUtil.isEmpty(eventGid) || messageId == -1) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			this.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		setupViews();
		handleIntent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EvtLog.warn("MessageDetailActivity", "onStop");
	}
}
