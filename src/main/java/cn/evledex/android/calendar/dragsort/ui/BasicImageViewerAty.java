/*
 * Base screen for full-screen image viewers. onCreate hides the window title, inflates the
 * image_viewer layout, looks up the bars, back button, icons and pager, wires the back button, and
 * only then calls the subclass's initData, so initData can rely on every view field being set. A
 * back click runs the onBackClicked hook before goBack. onDestroy drops pager and bar children,
 * and onPause reports the pause to MobclickAgent.
 */
package cn.evledex.android.calendar.dragsort.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.ui.widget.HackyViewPager;

import com.umeng.analytics.MobclickAgent;

public abstract class BasicImageViewerAty extends BaseActivity {
	protected ViewPager viewPager = null;

	protected boolean titleVisible = false;
	protected boolean bottomVisible = false;
	protected ImageButton backButton;
	protected TextView pageIndicator;
	protected LinearLayout topBar;
	protected LinearLayout bottomBar;
	protected ImageView leftIcon;
	protected ImageView rightIcon;

	protected boolean loading = false;
	private int pageCount = 0;
	private int currentIndex = 0;

	private void setupViews() {
		backButton = (ImageButton) findViewById(R.id.title_btn_back);
		pageIndicator = (TextView) findViewById(R.id.centerTitle);
		topBar = (LinearLayout) findViewById(R.id.topbar);
		bottomBar = (LinearLayout) findViewById(R.id.bottom);
		leftIcon = (ImageView) findViewById(R.id.left_icon);
		rightIcon = (ImageView) findViewById(R.id.right_icon);
		// The layout's pager is a HackyViewPager, held through the plain ViewPager type.
		viewPager = (HackyViewPager) findViewById(R.id.view_pager);
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Subclasses override onBackClicked to act before the screen closes; the default
				// does nothing.
				onBackClicked();
				goBack();
			}
		});
	}

	protected void onBackClicked() {
		// nothing
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_viewer);

		// setupViews must run before bindListeners, because the listener is set on the backButton
		// it looks up.
		setupViews();
		bindListeners();
		// initData is called last so subclasses see a fully built view tree.
		initData();
	}

	protected abstract void initData();

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each view is null-checked because onDestroy can run without a completed onCreate.
		if (viewPager != null) {
			viewPager.removeAllViews();
		}
		if (topBar != null) {
			topBar.clearAnimation();
			topBar.removeAllViews();
		}
		if (bottomBar != null) {
			bottomBar.clearAnimation();
			bottomBar.removeAllViews();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


}
