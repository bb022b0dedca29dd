/*
 * Base for the app's screens: a main-looper Handler passes messages to handleMessage, every
 * setContentView overload calls initViews, and postInitData runs initData after a delay. The
 * progress dialog and toast helpers post their work to the UI thread, so worker threads can call
 * them. goBack closes with the exit animation chosen by setWindowStyle, and onDestroy drops
 * pending handler work and closes the dialog.
 */
package cn.evledex.android.calendar.main.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.account.LoginUtils;

/**
 * 各页面的基类：主线程 handler、界面初始化的钩子、进度框与提示、带动画的返回。
 * 进度框和提示可在任意线程调用。
 */
public class BaseActivity extends FragmentActivity {

	/** 页面给谁看：创建者或参与者；在 Intent 里以 int 保存 */
	public enum ViewDisplayType {
		FOR_CREATER(0), FOR_PARTICIPATOR(1);

		private final int value;

		ViewDisplayType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static ViewDisplayType fromValue(int value) {
			// Any value other than 1, such as -1 or 5, maps to FOR_CREATER.
			return value == FOR_PARTICIPATOR.value ? FOR_PARTICIPATOR : FOR_CREATER;
		}
	}

	/** 返回时的退出动画，按 setWindowStyle 的样式取 */
	private static final int[] EXIT_ANIMATIONS = { R.anim.a_slide_out_right, R.anim.a_slide_out_down };

	/**
	 * Taken from the runtime class, so each subclass logs under its own name.
	 */
	public final String TAG = getClass().getSimpleName();

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread even when sendMessage is
	 * called from another thread.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			BaseActivity.this.handleMessage(msg);
		}
	};

	private int windowStyle;
	private ProgressDialog progressDialog;

	/** handler 收到的消息，在主线程处理 */
	protected void handleMessage(Message msg) {
	}

	public void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}

	/** 布局设好后调用，找控件、设监听 */
	protected void initViews() {
	}

	/** postInitData 延时后调用，填数据 */
	protected void initData() {
	}

	public void postInitData(int delayMillis) {
		// If the activity is destroyed before the delay ends, onDestroy removes this callback and
		// initData does not run.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, delayMillis);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// initViews runs right after the layout is set, so its lookups find the views; a second
		// setContentView runs it again.
		initViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initViews();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initViews();
	}

	/** 0：向右滑出；1：向下滑出 */
	public void setWindowStyle(int style) {
		// Out-of-range styles fall back to 0, keeping the EXIT_ANIMATIONS index valid; for example
		// 2 gives the slide-out-right animation.
		windowStyle = style >= 0 && style < EXIT_ANIMATIONS.length ? style : 0;
	}

	public void setStatusBarColor(int color) {
		getWindow().setStatusBarColor(color);
	}

	/** 以本页样式的动画关闭 */
	public void goBack() {
		finish();
		// No enter animation for the screen underneath; only the closing screen animates.
		overridePendingTransition(0, EXIT_ANIMATIONS[windowStyle]);
	}

	public void showProgressDialog(int resId) {
		showProgressDialog(getString(resId));
	}

	public void showProgressDialog(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skips showing a dialog on a window that is going away.
				if (isFinishing()) {
					return;
				}
				// One dialog is created lazily and reused, with only its message replaced on later
				// calls; it cannot be cancelled by the user.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(BaseActivity.this);
					progressDialog.setCancelable(false);
				}
				progressDialog.setMessage(message);
				progressDialog.show();
			}
		});
	}

	public void dismissProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Calling this while no dialog is showing does nothing.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/** true 时显示“正在加载”，false 时关闭 */
	public void setLoading(boolean loading) {
		if (loading) {
			showProgressDialog(R.string.loading);
		} else {
			dismissProgressDialog();
		}
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void showToast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public boolean isLoggedIn() {
		return LoginUtils.isLoggedIn(this);
	}

	/** 退出登录之后调用 */
	protected void onLoggedOut() {
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending callback and message, so a delayed initData or queued
		// message never reaches a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		// The dialog is closed before super.onDestroy so it is not left attached to the destroyed
		// activity's window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
