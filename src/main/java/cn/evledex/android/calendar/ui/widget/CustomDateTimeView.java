/*
 * Shows the lunar date and a holiday or makeup-workday badge for one day. updateDate sets the
 * badge at once and computes the lunar text on a new thread, which posts the result back to the
 * view; a generation counter drops results from superseded calls. setCalendar only stores a day,
 * and that day is shown again each time the window becomes visible.
 */
package cn.evledex.android.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.calendar.util.HolidayWorkdayUtils;
import cn.evledex.android.calendar.rrule.utils.Lunar;

import java.util.Calendar;
import java.util.List;

/**
 * 自定义时间显示的组件
 * 
 */
public class CustomDateTimeView extends LinearLayout {

	private TextView statusView;
	
	private Calendar calendar;
	
	TextView lunarText;
	
	private int lunarGeneration;
	
	Context context;
	
	/**
	 * Loaded once per view in the constructor, then passed to HolidayWorkdayUtils on every update.
	 */
	private List<String> holidays; // 节假日列表
	private List<String> workdays; // 补班日列表
	
	public CustomDateTimeView(Context context) {
		this(context, null);
	}

	public CustomDateTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		View view = LayoutInflater.from(context).inflate(
				R.layout.xiaomi_custom_datetime_view, this);
		lunarText = (TextView) view.findViewById(R.id.lunar_text);
		statusView = (TextView) view.findViewById(R.id.day_status_view);
		
		holidays = HolidayWorkdayUtils.getHolidays();
		workdays = HolidayWorkdayUtils.getMakeupWorkdays();
	}

	public void updateDate(Calendar calendar) {
		
		// Copied so the background thread and the checks below keep a fixed date even if the
		// caller changes its Calendar afterwards.
		final Calendar calendar2 = (Calendar) calendar.clone();
		
		// Each call starts a new thread; only the thread of the latest call sets the
		// text.
		lunarGeneration++;
		new Thread(new MakeLunarData(calendar2)).start(); 
		
		// A holiday takes precedence over a makeup workday; a day that is neither hides the badge.
		if(HolidayWorkdayUtils.isHoliday(holidays, calendar2))
		{
			statusView.setText(R.string.today_holiday_str);
			statusView.setBackgroundResource(R.drawable.event_status_view_bg);
			statusView.setVisibility(View.VISIBLE);
		} else if(HolidayWorkdayUtils.isMakeupWorkday(workdays, calendar2)){
			statusView.setText(R.string.makeup_workday_str);
			statusView.setBackgroundResource(R.drawable.busy_status_view_bg);
			statusView.setVisibility(View.VISIBLE);
		} else {
			
			statusView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		
		if(visibility == View.VISIBLE && calendar != null)
		{
			updateDate(calendar);
		}
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}
	
	private class MakeLunarData extends CalendarRunnable {
		
		private Calendar calendar;
		
		private final int generation;
		
		MakeLunarData(Calendar calendar) {
			super();
			this.calendar = calendar;
			// Captured on the calling thread right after updateDate increments the counter, so it
			// equals the counter value of its own call.
			generation = lunarGeneration;
		}

		@Override
		public void runImpl() {
			
			Lunar lunar = new Lunar(calendar.getTimeInMillis());
			
			final String text = formatLunar(lunar, calendar);	
			post(new Runnable() {
				
				@Override
				public void run() {
					// Runs on the UI thread through post; a later updateDate will have raised the
					// counter, so this older text is discarded.
					if (generation == lunarGeneration) {
						lunarText.setText(text);
					}
				}
			});
			
		}
		
		/**
		 * Builds text shaped as "[" + month text + lunar_month string + day text + ".primary
		 * label" + ".secondary label" + "]", and adds each label only when it is present.
		 */
		private String formatLunar(Lunar lunar, Calendar calendar) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(lunar.getMonthText()); //月份
			buffer.append(context.getString(R.string.lunar_month));
			buffer.append(lunar.getDayText()); //日期
			
			if (lunar.hasPrimaryLabel()) {
				buffer.append(".");
				buffer.append(lunar.getPrimaryLabel());
			}
			
			if(lunar.hasSecondaryLabel()) {
				buffer.append(".");
				buffer.append(lunar.getSecondaryLabel());
			}
			
			buffer.insert(0, "[");
			buffer.append("]");
			
			return buffer.toString();
		}
	}
}
