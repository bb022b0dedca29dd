package cn.evledex.android.calendar.update.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.update.AppUpdateManager;
import cn.evledex.fmk.appupdate.ActivityCallBack;

/**
 * 新版本对话框：版本号、大小、修复说明；“现在”下载新版（通知栏显示进度，完成后安装），
 * “稍后”关闭。强制更新（responseFP 为 1）时不能跳过，下载进度在对话框里显示。
 */
public class AppUpdateActivity extends Activity implements View.OnClickListener, ActivityCallBack {

	private boolean forced;
	private Button confirmButton;
	private ProgressBar progressBar;

	public static void start(Context context, Bundle bundle) {
		Intent intent = new Intent(context, AppUpdateActivity.class);
		intent.putExtras(bundle);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_update_appupdate_dialog);
		Bundle b = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		forced = b.getInt("responseFP", 0) == 1;
		((TextView) findViewById(R.id.title)).setText(getString(R.string.a_update_new_version) + " "
				+ b.getString("responseLastVersion", ""));
		((TextView) findViewById(R.id.info_text)).setText(getString(R.string.a_update_file_size) + "："
				+ b.getString("fileSize", ""));
		((TextView) findViewById(R.id.content_text)).setText(b.getString("fixLog", ""));
		progressBar = (ProgressBar) findViewById(R.id.pb);
		confirmButton = (Button) findViewById(R.id.button_confirm);
		confirmButton.setOnClickListener(this);
		View cancel = findViewById(R.id.button_cancel);
		cancel.setOnClickListener(this);
		if (forced) {
			cancel.setVisibility(View.GONE);
			setFinishOnTouchOutside(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_confirm) {
			Bundle b = getIntent().getExtras();
			confirmButton.setEnabled(false);
			confirmButton.setText(R.string.a_update_downloading);
			progressBar.setProgress(0);
			progressBar.setVisibility(View.VISIBLE);
			new AppUpdateManager().startUpdate(this, b.getString("responseUrl"),
					b.getString("responseLastVersion", ""), this);
			if (!forced) {
				// 通知栏显示进度，不用等
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (!forced) {
			super.onBackPressed();
		}
	}

	@Override
	public void onProgress(int percent) {
		progressBar.setProgress(percent);
	}

	@Override
	public void onFinish(String apkPath) {
		Toast.makeText(getApplicationContext(), R.string.a_update_download_complete, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onError(String message) {
		Toast.makeText(getApplicationContext(), R.string.a_update_download_failed, Toast.LENGTH_SHORT).show();
		confirmButton.setEnabled(true);
		confirmButton.setText(R.string.a_update_retry);
	}
}
