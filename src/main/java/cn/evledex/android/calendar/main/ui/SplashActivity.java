/*
 * Shows the splash layout, then after a fixed delay starts the main screen and finishes itself.
 * The enterMain task is posted from onCreate and removed in onDestroy, so it cannot run after the
 * activity is gone.
 */
package cn.evledex.android.calendar.main.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.evledex.android.calendar.R;

/**
 * 启动页：显示片刻后进入主页面。分享链接带来的事件标识已由 CalMainActivity 存在
 * Application 的 extras 里，主页面打开时取出并打开该事件。
 */
public class SplashActivity extends Activity {

	static final long SPLASH_MILLIS = 1500;

	private final Handler handler = new Handler();

	private final Runnable enterMain = new Runnable() {
		@Override
		public void run() {
			// Checking isFinishing means that leaving the splash early, for example with back,
			// does not still open the main screen.
			if (!isFinishing()) {
				CalMainActivity.start(SplashActivity.this);
				finish();
			}
		}
	};

	public static void start(Context context) {
		Intent intent = new Intent(context, SplashActivity.class);
		// A context that is not an activity has no task to join, so Android requires NEW_TASK to
		// start an activity from it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_main_activity_splash);
		handler.postDelayed(enterMain, SPLASH_MILLIS);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(enterMain);
		super.onDestroy();
	}
}
