/*
 * Lets the user pick a birthday and previews the age and zodiac derived from it. newInstance
 * stores the start time in the arguments. onCreateView copies that time into the calendar field,
 * fills both item views and wires a date-only picker whose changes update calendar and the views.
 * The host activity must be an EditUserInfoActivity, because the back button casts to it.
 * saveToAccount writes calendar's time into the given CalAccount.
 */
package cn.evledex.android.calendar.userinfo.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.ui.widget.DateTimePicker;
import cn.evledex.android.calendar.userinfo.BirthdayUtils;
import cn.evledex.android.calendar.userinfo.EditUserInfoActivity;
import cn.evledex.android.calendar.userinfo.widget.EditUserItemView;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.EvtLog;

import java.util.Calendar;

public class BirthDayFragment extends UserInfoFragment {

	Activity activity;
	private EditUserItemView ageView;
	private EditUserItemView birthdayView;
	/**
	 * Working copy of the chosen date; until onCreateView runs it holds the current time, so a
	 * saveToAccount call made earlier would store the current time instead of the birthday
	 * argument.
	 */
	final Calendar calendar = Calendar.getInstance();

	public static BirthDayFragment newInstance(Long time) {
		// default birthday: 1990-01-01 00:00 (UTC+8)
		time = time != null ? time : 631123200000L;
		final BirthDayFragment fragment = new BirthDayFragment();
		final Bundle bundle = new Bundle();
		bundle.putLong("birthday", time);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * birthdayView shows the zodiac computed from the time, and ageView shows the age formatted
	 * into the xxx_sui string.
	 */
	private void updateViews(long timeInMillis) {
		birthdayView.setValueText(BirthdayUtils.getZodiac(activity,
				timeInMillis));
		String ageText =
				getString(R.string.xxx_sui,
						BirthdayUtils.getAge(timeInMillis));
		ageView.setValueText(ageText);
	}

	private void initTitleBar(View fragment) {

		fragment.findViewById(R.id.btn_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((EditUserInfoActivity) activity).hideFragment();
					}
				});
		((TextView) fragment.findViewById(R.id.tv_title))
				.setText(R.string.user_birthday);
		fragment.findViewById(R.id.btn_right).setVisibility(View.GONE);
	}

	@Override
	public void saveToAccount(CalAccount account) {
		account.setBirthDate(calendar.getTimeInMillis());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		final Bundle args = getArguments();
		final long time = args.getLong("birthday");
		calendar.setTimeInMillis(time);
		final View view =
				inflater.inflate(R.layout.fragment_birthday, container, false);
		ageView = (EditUserItemView) view.findViewById(R.id.item_age);
		ageView.setBackgroundColor(Color.WHITE);

		birthdayView = (EditUserItemView) view.findViewById(R.id.item_birthday);
		birthdayView
				.setBackgroundColor(Color.WHITE);

		updateViews(time);

		final Calendar now = Calendar.getInstance();
		DateTimePicker picker =
				(DateTimePicker) view.findViewById(R.id.picker_date);
		picker.setShowTime(false);
		picker.setShowWeek(false);
		picker.setMaxYear(now.get(Calendar.YEAR));
		// The picker gets a clone, so nothing it does to its own Calendar touches this field; the
		// listener below is the only path that copies a picked date back.
		picker.setup((Calendar) calendar.clone());
		picker.setOnDateChangedListener(new DateTimePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(Calendar calendar) {
				final long t = calendar.getTimeInMillis();
				// The listener's parameter shadows the field, so the qualified name is needed to
				// update the fragment's calendar rather than the picker's.
				BirthDayFragment.this.calendar.setTimeInMillis(t);
				updateViews(t);
			}
		});

		initTitleBar(view);
		UiHelper.applyTypeface(activity, (ViewGroup) view);
		EvtLog.debug(getClass().getSimpleName(), "onCreateView");
		return view;
	}
}
