/*
 * Lets the user pick a date and time with five NumberPicker wheels for year, month, day, hour and
 * minute in five-minute steps, all reporting back to this view. Each wheel change writes its field
 * into calendar, adjusts the day wheel's maximum when the year or month changes, and notifies the
 * listener only when scrolling is idle. updateViews pushes calendar back into the wheels. Optional
 * year-month mode hides the year wheel and turns the month wheel into a running month count from
 * minYear.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.evledex.android.calendar.R;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.PackageUtil;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.numberpicker.NumberPicker.Formatter;
import net.simonvt.numberpicker.NumberPicker.OnScrollListener;
import net.simonvt.numberpicker.NumberPicker.OnValueChangeListener;

/**
 * 自定义日期时间挑选视图，包含年、月、日、时、分表盘。
 * 
 * @see NumberPicker
 * 
 */
public class DateTimePicker extends FrameLayout implements OnScrollListener,
		OnValueChangeListener {

	/**
	 * Indexed by zero-based Calendar month; February's 28 is never read because daysOfMonth
	 * handles month 1 itself.
	 */
	private static final int[] daysInMonth = { 31, 28, 31, 30, 31, 30, 31, 31,
			30, 31, 30, 31 };

	/**
	 * Static, so shared by every picker; each construction resets the range to 1901–2035, and
	 * setMinYear or setMaxYear on one picker changes it for all.
	 */
	private static int minYear;
	
	private static int maxYear;
	
	private static int minMonth;
	
	/**
	 * Holds 11 in normal mode, or the last month index in year-month mode, such as 1619 for
	 * 1901–2035.
	 */
	private static int maxMonth;

	/**
	 * The selection of this picker; setup replaces it with the given calendar.
	 */
	Calendar calendar = Calendar.getInstance();

	private NumberPicker yearPicker;

	private NumberPicker monthPicker;

	private NumberPicker dayPicker;

	private NumberPicker hourPicker;

	private NumberPicker minutePicker;


	/**
	 * Starts idle; notifyDateChanged reports only while this is idle, so changes made during a
	 * fling wait until the scroll stops.
	 */
	private int scrollState = NumberPicker.OnScrollListener.SCROLL_STATE_IDLE;

	private OnDateChangedListener dateChangedListener;

	boolean showWeek = true;

	boolean yearMonthMode;

	private boolean showTime;

	private boolean allowPast = true;

	/**
	 * Static and reloaded by each construction; DateWeekFormatter indexes it by DAY_OF_WEEK minus
	 * one, so it needs seven entries in Calendar's Sunday-first order.
	 */
	static String[] weekNames;

	private Context context;

	private LayoutInflater inflater;
	
	private float density;

	private final DateWeekFormatter dateFormatter = new DateWeekFormatter(this);

	private final YearFormatter yearFormatter = new YearFormatter(this);

	private final YearMonthFormatter yearMonthFormatter = new YearMonthFormatter(this);
	
	private final MinitueFormatter minuteFormatter = new MinitueFormatter(this);
	
	class YearFormatter implements Formatter {
		final StringBuilder builder;
		
		final DateTimePicker picker;
		
		YearFormatter(DateTimePicker picker) {
			this.picker = picker;
			
			builder = new StringBuilder();
		}

		@Override
		public String format(int i) {
			// One builder is reused per formatter, so 2024 becomes " 2024年" with a leading space.
			builder.delete(0, builder.length());
			builder.append(" ");
			builder.append(i);
			builder.append("年");
			
			return builder.toString();
		}
		
	}

	class YearMonthFormatter implements Formatter {
		final StringBuilder builder;

		final DateTimePicker picker;
		
		YearMonthFormatter(DateTimePicker picker) {
			this.picker = picker;
			
			builder = new StringBuilder();
		}

		@Override
		public String format(int i) {
			EvtLog.debug("DateTimePicker", "YearMonthFormatter: " + i);
			builder.delete(0, builder.length());
			// In year-month mode i counts months from January of minYear, so 14 shows 3月;
			// otherwise i is the zero-based month and 0 shows 1月.
			if(picker.yearMonthMode)
			{
				builder.append(i % 12 + 1);
			} else {
				
				builder.append(i + 1);
			}
			
			builder.append("月");
			
			return builder.toString();
		}
	}

	class DateWeekFormatter implements Formatter {

		Calendar calendar;

		final StringBuilder builder;

		final DateTimePicker picker;
		
		DateWeekFormatter(DateTimePicker picker) {
			this.picker = picker;
			
			builder = new StringBuilder();
		}

		@Override
		public String format(int i) {
			// Clones the picker's current calendar so setting the day for a label never moves the
			// selection; the weekday follows the selected year and month, and showWeek is read
			// from the enclosing picker.
			calendar = (Calendar) picker.calendar.clone();
			calendar.set(Calendar.DATE, i);
			int weekday = calendar.get(Calendar.DAY_OF_WEEK);

			builder.delete(0, builder.length());
			builder.append(i);
			builder.append("日");
			builder.append(" ");
			if (showWeek) {
				builder.append((weekNames)[weekday - 1]);
				builder.append(" ");
			}

			return builder.toString();
		}
	}
	
	class MinitueFormatter implements Formatter {

		final StringBuilder builder;

		final DateTimePicker picker;
		
		MinitueFormatter(DateTimePicker picker) {
			this.picker = picker;
			
			builder = new StringBuilder();
		}

		@Override
		public String format(int i) {
			builder.delete(0, builder.length());
			// The wheel value is a five-minute step, so 1 shows 05 and 11 shows 55.
			int minute = i * 5;
			if(minute < 10) {
				builder.append("0");
			}
			builder.append(minute);
			
			return builder.toString();
		}
	}

	public DateTimePicker(Context context) {
		this(context, null);
	}

	public DateTimePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DateTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		density = context.getResources().getDisplayMetrics().density;

		initPickers();
		updateViews();
	}

	/**
	 * month is zero-based. For February the year comes from the year wheel, not from calendar, and
	 * the Gregorian leap rule applies, so 2000 and 2024 give 29 while 1900 and 2023 give 28.
	 */
	private int daysOfMonth(int month) {
		int maxDays;
		
		if (month == 1) {
			int year = yearPicker.getValue();
			if ((year % 4 == 0 && year % 100 != 0)
					|| (year % 400 == 0))
				maxDays = 29;
			else
				maxDays = 28;
		} else {
			maxDays = daysInMonth[month];
		}
		
		return maxDays;
	}

	private void initPickers() {

		weekNames = context.getResources().getStringArray(R.array.week_name);
		
		minMonth = Calendar.JANUARY;
		maxMonth = Calendar.DECEMBER;
		
		minYear = 1901;
		maxYear = 2035;

		inflater.inflate(R.layout.xiaomi_date_time_picker, this);

		yearPicker = (net.simonvt.numberpicker.NumberPicker) findViewById(R.id.year_picker); // 表盘
		monthPicker = (net.simonvt.numberpicker.NumberPicker) findViewById(R.id.month_picker);
		dayPicker = (net.simonvt.numberpicker.NumberPicker) findViewById(R.id.day_picker);
		hourPicker = (net.simonvt.numberpicker.NumberPicker) findViewById(R.id.hour_picker);
		minutePicker = (net.simonvt.numberpicker.NumberPicker) findViewById(R.id.minute_picker);
		
		int width = (int) (140 * density + .5f);

		// 屏幕宽度不小于720时，表盘宽度固定为140dp
		ViewGroup timePickerLayout = (ViewGroup) findViewById(R.id.time_picker_layout);
		boolean isActiveScrollStyle = PackageUtil.getScreenWidth(context) >= 720;
		if(isActiveScrollStyle) {
			yearPicker.getLayoutParams().width = width;
			monthPicker.getLayoutParams().width = width;
			dayPicker.getLayoutParams().width = width;
			
			timePickerLayout.getLayoutParams().width = width;
		}

		// 年份
		yearPicker.setMaxValue(maxYear);
		yearPicker.setMinValue(minYear);
		yearPicker.setOnScrollListener(this);
		yearPicker.setOnValueChangedListener(this);
		yearPicker.setWrapSelectorWheel(false);
		yearPicker.setFormatter(yearFormatter);

		// 月份
		monthPicker.setMaxValue(maxMonth);
		monthPicker.setMinValue(minMonth);
		monthPicker.setOnScrollListener(this);
		monthPicker.setOnValueChangedListener(this);
		monthPicker.setFormatter(yearMonthFormatter);

		// 日期
		dayPicker.setMinValue(1);
		dayPicker.setMaxValue(31);
		dayPicker.setOnScrollListener(this);
		dayPicker.setOnValueChangedListener(this);
		dayPicker.setFormatter(dateFormatter);

		// 小时，分钟
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(23);
		hourPicker.setOnScrollListener(this);
		hourPicker.setOnValueChangedListener(this);
		hourPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
		
		minutePicker.setMinValue(0);
		// Twelve steps of five minutes; the handlers multiply by 5 and updateViews divides by 5.
		minutePicker.setMaxValue(11);
		minutePicker.setOnScrollListener(this);
		minutePicker.setOnValueChangedListener(this);
		minutePicker.setFormatter(minuteFormatter);

	}

	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {
		// A scroll of the year or month wheel also calls a() on the day wheel, as onYearChanged
		// does after the month length changes.
		if (view == yearPicker || view == monthPicker)
			dayPicker.a();

		this.scrollState = scrollState;
		notifyDateChanged();// 仅在滚动停止时通知

	}

	@Override
	public void onValueChange(NumberPicker view, int oldValue, int newValue) {
		if (view == monthPicker)
			onMonthChanged(oldValue, newValue);
		else if (view == yearPicker) {
			onYearChanged(oldValue, newValue);
		} else if (view == dayPicker)
			onDayChanged(oldValue, newValue);
		else if (view == hourPicker)
			onHourChanged(oldValue, newValue);
		else if (view == minutePicker)
			onMinuteChanged(oldValue, newValue);
	}

	/** false：选到过去的时间时，滚动停下后拨回当前时间 */
	public void setAllowPast(boolean allowPast) {
		this.allowPast = allowPast;
	}

	/**
	 * When past dates are disallowed, an idle scroll onto a time before now resets calendar to the
	 * current moment and sets every wheel from it before the listener runs. The listener gets the
	 * picker's own calendar object, not a copy.
	 */
	private void notifyDateChanged() {
		if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE && !allowPast
				&& calendar.getTimeInMillis() < System.currentTimeMillis()) {
			calendar.setTimeInMillis(System.currentTimeMillis());
			updateViews();
		}
		if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE
				&& dateChangedListener != null) {
			dateChangedListener.onDateChanged(calendar);
		}
	}

	private void onYearChanged(int oldValue, int newValue) {
		if (yearMonthMode) {
			// In year-month mode the month wheel moves twelve steps per year, so going from 2020
			// to 2022 adds 24.
			int m = monthPicker.getValue() + (newValue - oldValue) * 12;
			monthPicker.setValue(m);
		}
		// The month comes from calendar, while daysOfMonth reads the year wheel, which already
		// shows newValue. The day is then read back from the day wheel after its maximum is reset.
		int month = calendar.get(Calendar.MONTH);
		dayPicker.setMaxValue(daysOfMonth(month));
		calendar.set(Calendar.YEAR, newValue);
		calendar.set(Calendar.DAY_OF_MONTH, dayPicker.getValue());
		dayPicker.a();
		notifyDateChanged();
	}

	private void onMonthChanged(int oldValue, int newValue) {
		// In year-month mode newValue is a running month count: with minYear 1901, the value 27
		// gives April (3) of 1903.
		int m = newValue;
		if (yearMonthMode)
			m %= 12;
		int days = daysOfMonth(m);

		if (yearMonthMode) {
			int y = minYear + newValue / 12;
			yearPicker.setValue(y);
			calendar.set(Calendar.YEAR, y);
		}

		calendar.set(Calendar.MONTH, m);

		dayPicker.setMaxValue(days);
		int day = dayPicker.getValue();
		calendar.set(Calendar.DAY_OF_MONTH, day);

		notifyDateChanged();
	}

	private void onDayChanged(int oldValue, int newValue) {
		calendar.set(Calendar.DAY_OF_MONTH, newValue);
		notifyDateChanged();
	}

	private void onHourChanged(int oldValue, int newValue) {
		calendar.set(Calendar.HOUR_OF_DAY, newValue);
		notifyDateChanged();
	}
	
	private void onMinuteChanged(int oldValue, int newValue) {		
		// A wheel value of 7 stores minute 35.
		calendar.set(Calendar.MINUTE, newValue * 5);
		notifyDateChanged();
	}

	private void updateViews() {
		// Resets showTime to true and yearMonthMode to false without touching the month wheel
		// range or the time row, so setup must come before setYearMonthMode and setShowTime.
		showTime = true;
		
		yearMonthMode = false;

		int y = calendar.get(Calendar.YEAR);
		// The constructor also calls this, so a calendar outside the year range makes
		// construction throw.
		if(y > maxYear || y < minYear) {
			throw new IllegalArgumentException("指定的日期超过范围");
		}
		int m = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);//24
		int minute = calendar.get(Calendar.MINUTE);

		yearPicker.setValue(y);
		monthPicker.setValue(m);
		dayPicker.setMaxValue(daysOfMonth(m)); // 也要设置Max...
		dayPicker.setValue(day);
	
		hourPicker.setValue(hour);
		// Rounds the minute down to its five-minute step: 37 selects step 7, shown as 35, while
		// calendar keeps 37 until the minute wheel changes.
		minutePicker.setValue(minute / 5);
	}

	public void setYearMonthMode(boolean yearMonthMode) {
		// Passing true switches to the combined month wheel; false gives separate year and month
		// wheels.
		this.yearMonthMode = yearMonthMode;
		updateMonthPicker();
	}

	public void setShowWeek(boolean show) {
		showWeek = show;
	}

	public void setup(Calendar calendar) {
		// Keeps the caller's Calendar object itself, so later wheel changes modify it directly.
		this.calendar = calendar;
		updateViews();
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;

		updateTimeVisibility();
	}
	
	/**
	 * 仅仅显示时间
	 */
	public void showTimeOnly() {
		findViewById(R.id.time_picker_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.year_picker).setVisibility(View.GONE);
		findViewById(R.id.month_picker).setVisibility(View.GONE);
		findViewById(R.id.day_picker).setVisibility(View.GONE);
	}

	private void updateTimeVisibility() {
		if (showTime) {
			findViewById(R.id.time_picker_layout).setVisibility(View.VISIBLE);
		} else {
			// With the time row hidden, the three date wheels get equal weight 1 and share the
			// width; their params must be LinearLayout ones. Showing the time again leaves these
			// weights in place.
			findViewById(R.id.time_picker_layout).setVisibility(View.GONE);

			((LinearLayout.LayoutParams) (yearPicker.getLayoutParams())).weight = 1f;
			((LinearLayout.LayoutParams) (monthPicker.getLayoutParams())).weight = 1f;
			((LinearLayout.LayoutParams) (dayPicker.getLayoutParams())).weight = 1f;

			requestLayout();
		}
	}

	private void updateMonthPicker() {

		if (yearMonthMode) {
			yearPicker.setVisibility(View.GONE);
			monthPicker.getLayoutParams().width = (int) (50 * density + .5f);

			// Last index of the combined wheel is (2035 − 1901 + 1) × 12 − 1 = 1619 with the
			// default range; March 2024 maps to (2024 − 1901) × 12 + 2 = 1478.
			maxMonth = (maxYear - minYear + 1) * 12 - 1;
			int y = calendar.get(Calendar.YEAR);
			int m = calendar.get(Calendar.MONTH);
			m = (y - minYear) * 12 + m;
			monthPicker.setMaxValue(maxMonth);
			monthPicker.setValue(m);
		} else {
			yearPicker.setVisibility(View.VISIBLE);
			monthPicker.getLayoutParams().width = (int) (50 * density + .5f);

			maxMonth = Calendar.DECEMBER;
			
			int m = calendar.get(Calendar.MONTH);
			monthPicker.setMaxValue(maxMonth);
			monthPicker.setValue(m);
		}
		monthPicker.setWrapSelectorWheel(!yearMonthMode);
	}

	public void setOnDateChangedListener(OnDateChangedListener listener) {
		this.dateChangedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 设定最高可选年份
	 */
	public void setMaxYear(int maxYear) {
		// Years outside 1900–2100 are ignored without notice. The value is static, so it also
		// bounds other pickers and the range check in updateViews.
		if(maxYear >= 1900 && maxYear <= 2100)
		{
			DateTimePicker.maxYear = maxYear;
			yearPicker.setMaxValue(DateTimePicker.maxYear);
		}
		
	}

	/**
	 * 设定最低可选年份
	 */
	public void setMinYear(int minYear) {
		// Same bounds as setMaxYear; in year-month mode a new minimum also changes the year each
		// month-wheel index maps to.
		if(minYear >= 1900 && minYear <= 2100)
		{
			DateTimePicker.minYear  = minYear;
			yearPicker.setMinValue(DateTimePicker.minYear);
		}
	}
	
	public static interface OnDateChangedListener {

		void onDateChanged(Calendar calendar);
	}

}
