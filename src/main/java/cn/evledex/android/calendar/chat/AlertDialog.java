/*
 * An activity styled as a dialog, whose message and visible buttons come from the intent extras.
 * The caller reads the outcome in onActivityResult.
 */
package cn.evledex.android.calendar.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.evledex.android.calendar.R;

/**
 * 对话框样式的确认页：extras "msg" 为提示文字，"cancel" 为是否显示取消按钮，"titleIsCancel" 为是否隐藏标题；
 * 确定返回RESULT_OK，取消返回RESULT_CANCELED
 */
public class AlertDialog extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_alert_activity_alert);
		((TextView) findViewById(R.id.alert_message)).setText(getIntent().getStringExtra("msg"));
		findViewById(R.id.alert_title).setVisibility(
				getIntent().getBooleanExtra("titleIsCancel", false) ? View.GONE : View.VISIBLE);
		View cancel = findViewById(R.id.btn_cancel);
		// The cancel button stays hidden unless the caller passes "cancel" as true.
		cancel.setVisibility(getIntent().getBooleanExtra("cancel", false) ? View.VISIBLE : View.GONE);
		cancel.setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only btn_ok gives RESULT_OK, and any other click gives RESULT_CANCELED. Leaving with
		// back also yields RESULT_CANCELED, the activity default.
		setResult(v.getId() == R.id.btn_ok ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
