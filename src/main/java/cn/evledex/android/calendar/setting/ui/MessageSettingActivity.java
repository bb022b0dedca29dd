/*
 * Lets the user turn message notifications on or off, along with the ring, vibrate and
 * do-not-disturb options under them, and stores each change through SettingHelper. Every switch
 * reports to the single onChanged callback, which writes the matching preference and shows or
 * hides the detail panels. initSwitches reads the switch fields that initViews assigns, so
 * initViews must have run before onCreate reaches initSwitches. Turning messages off also forces
 * the three sub-settings off, both on screen and in storage.
 */
package cn.evledex.android.calendar.setting.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.setting.SettingHelper;
import cn.evledex.android.calendar.ui.widget.CustomDateTimeView;
import cn.evledex.android.calendar.ui.widget.DateTimePicker;
import cn.evledex.android.calendar.ui.widget.SlidingSwitch;
import cn.evledex.android.calendar.ui.widget.SlidingSwitch.OnChangedListener;
import cn.evledex.android.calendar.util.UiHelper;

public class MessageSettingActivity extends BaseActivity implements OnClickListener,
		OnChangedListener {
	private SlidingSwitch messageSwitch;
	private SlidingSwitch ringSwitch;
	private SlidingSwitch vibrateSwitch;
	private SlidingSwitch dndSwitch;
	private DateTimePicker timePicker;
	private TextView startTimeText;
	private TextView endTimeText;
	private CustomDateTimeView customTimeView;

	private void initTitleBar() {
		TextView titleText = (TextView) findViewById(R.id.titleText);
		ImageView backButton = (ImageView) findViewById(R.id.backButton);
		ImageView hiddenImage = (ImageView) findViewById(R.id.hiddenImage);

		titleText.setText(R.string.message_setting_title);
		hiddenImage.setVisibility(View.GONE);
		// The back button finishes the screen with a slide-out-to-top exit animation instead of
		// calling goBack as the other settings screens do.
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.slide_top_out);
			}
		});
	}

	private void setDetailVisible(boolean visible) {
		View view = findViewById(R.id.message_setting_detail);
		if (visible) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Restores the saved state when the screen opens. With nothing stored, the defaults turn
	 * message, ring and vibrate on and do-not-disturb off, so the message detail is shown and the
	 * dnd detail is hidden.
	 */
	private void initSwitches() {
		boolean enabled = SettingHelper.isMessageEnabled();
		messageSwitch.setChecked(enabled);
		setDetailVisible(enabled);

		enabled = SettingHelper.isVibrateEnabled();
		vibrateSwitch.setChecked(enabled);

		enabled = SettingHelper.isRingEnabled();
		ringSwitch.setChecked(enabled);

		enabled = SettingHelper.isDndEnabled();
		dndSwitch.setChecked(enabled);
		setDndVisible(enabled);
	}

	private void setDndVisible(boolean visible) {
		View view = findViewById(R.id.message_setting_dnd_detail);
		if (visible) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the three sub-switches and their stored values but leaves the message flag alone;
	 * onChanged has already stored that flag before it calls this.
	 */
	private void resetSwitches() {
		dndSwitch.setChecked(false);
		ringSwitch.setChecked(false);
		vibrateSwitch.setChecked(false);

		setDndVisible(false);
		SettingHelper.setRingEnabled(false);
		SettingHelper.setDndEnabled(false);
		SettingHelper.setVibrateEnabled(false);
	}

	@Override
	public void onChanged(View v, boolean checkState) {
		// The switch is identified by its view id, so each case must match the id that initViews
		// uses to look up that switch.
		switch (v.getId()) {
		case R.id.message_setting_message_switch:
			setDetailVisible(checkState);
			SettingHelper.setMessageEnabled(checkState);
			// Turning messages back on does not bring back ring, vibrate or dnd. They stay off
			// until the user switches each one on again.
			if (!checkState) {
				resetSwitches();
			}
			break;
		case R.id.message_setting_vibrate_switch:
			SettingHelper.setVibrateEnabled(checkState);
			break;
		case R.id.message_setting_ring_switch:
			SettingHelper.setRingEnabled(checkState);
			break;
		case R.id.message_setting_dnd_switch:
			setDndVisible(checkState);
			SettingHelper.setDndEnabled(checkState);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {

		super.initViews();
		dndSwitch = (SlidingSwitch) findViewById(R.id.message_setting_dnd_switch);
		dndSwitch.setOnChangedListener(this);

		messageSwitch = (SlidingSwitch) findViewById(R.id.message_setting_message_switch);
		messageSwitch.setOnChangedListener(this);

		ringSwitch = (SlidingSwitch) findViewById(R.id.message_setting_ring_switch);
		ringSwitch.setOnChangedListener(this);

		vibrateSwitch = (SlidingSwitch) findViewById(R.id.message_setting_vibrate_switch);
		vibrateSwitch.setOnChangedListener(this);

		startTimeText = (TextView) findViewById(R.id.start_time);
		startTimeText.setOnClickListener(this);

		endTimeText = (TextView) findViewById(R.id.end_time);
		endTimeText.setOnClickListener(this);

		timePicker = (DateTimePicker) findViewById(R.id.time_picker);
		timePicker.showTimeOnly();

		customTimeView = (CustomDateTimeView) findViewById(R.id.customDateTimeView);
	}

	@Override
	public void onClick(View v) {
		if (v == startTimeText) {

		} else if (v == endTimeText) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_setting);
		initTitleBar();
		setWindowStyle(1);
		initSwitches();
		// The typeface is applied after the title bar and switches are set up, so it covers the
		// finished view tree.
		UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
	}

}
