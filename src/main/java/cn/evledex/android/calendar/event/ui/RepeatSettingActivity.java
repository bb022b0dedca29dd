/*
 * Lets the user choose how an event repeats and returns the matching recurrence rule string.
 * initData derives the start month, day and weekday index from the dtstart extra, uses them to
 * label the list rows, and preselects the row that matches the incoming rule's frequency. A tap
 * stores the row position as the frequency. Confirm turns that frequency into a rule through
 * RRuleUtils and returns it under "result".
 */
package cn.evledex.android.calendar.event.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.data.Constants.Frequency;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.ui.adapter.SchedulePropertyItemAdapter;
import cn.evledex.android.calendar.util.DateFormatUtil;
import cn.evledex.android.calendar.util.RRuleUtils;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.EvtLog;

import java.util.Calendar;

/**     
 * 类描述：重复设置Activity
 */
public class RepeatSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ImageView backView, confirmView;
	private TextView titleView;
	
	private ListView listView;
	private SchedulePropertyItemAdapter adapter;
	
	private final String weekdayRule = "MO,TU,WE,TH,FR";	// 周一到周五
	
	// 重复规则
	private long startMillis = -1;
	/** 公历月，1-12 */
	private int startMonth = -1;
	/**
	 * These stay -1 when no dtstart extra is given, and that -1 then flows into the row labels and
	 * the built rules.
	 */
	private int startDay = -1;
	private int startWeekdayIndex = -1;
	private String rrule = "";
	private String ruleDescription = "";
	
	private int frequency = Frequency.ONCE.ordinal();
	
	private void setupViews() {
		titleView = (TextView) findViewById(R.id.title);
		backView = (ImageView) findViewById(R.id.back);
		confirmView = (ImageView) findViewById(R.id.confirm);
		
		listView = (ListView) findViewById(R.id.listview);
		
		backView.setImageResource(R.drawable.btn_back_selector);
		titleView.setText(R.string.repeat_rule);
		
		backView.setOnClickListener(this);
		confirmView.setOnClickListener(this);
		
		UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
	}
	
	protected void initData() {
		Intent data = getIntent();
		rrule = data.getStringExtra("rrule");
		
		// A value of -1 marks a missing start time and skips the date derivation below.
		startMillis = data.getLongExtra("dtstart", -1);
		if (startMillis != -1) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(startMillis);
			// Calendar months are zero-based, so January's 0 becomes 1.
			startMonth = calendar.get(Calendar.MONTH)+1;
			startDay = calendar.get(Calendar.DAY_OF_MONTH);
			int weekday = calendar.get(Calendar.DAY_OF_WEEK);
			// Converts to a Monday-first index. DAY_OF_WEEK runs from Sunday (1) to Saturday (7),
			// so Wednesday gives 4 - 2 = 2 and Saturday gives 5, while Sunday maps to the last
			// index of Constants.weekDays.
			if (weekday == Calendar.SUNDAY) {
				// 周日的索引
				weekday = Constants.weekDays.length-1;
			} else {
				// 周一的索引为0
				weekday = weekday - Calendar.MONDAY;
			}
			startWeekdayIndex = weekday;
		}
		
		// 根据规则，判断第一次展现哪一项
		frequency = RRuleUtils.getFrequencyType(this, rrule);
		
		// This order must match the Constants.Frequency ordinals, because a row's position is used
		// directly as frequency and frequency as the selected row.
		String[] items = {
				getString(R.string.repeat_none),
				getString(R.string.repeat_everyday),
				getString(R.string.repeat_every_weekday1, DateFormatUtil.getWeekdayName(this, startMillis)),
				getString(R.string.repeat_every_monthly, startDay),
				getString(R.string.repeat_every_yearly, startMonth, startDay),
				getString(R.string.repeat_workday)
		};
		adapter = new SchedulePropertyItemAdapter(this, items);
		
		adapter.setSelectedIndex(frequency);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * Maps the selected frequency back to a rule built from the start fields derived in initData.
	 * For example, the weekly rule uses startWeekdayIndex and the yearly rule uses startMonth and
	 * startDay. A frequency that matches no branch returns an empty string.
	 */
	private String buildRRule() {
		String result = "";
		if (frequency == Frequency.ONCE.ordinal()) {
			result = RRuleUtils.emptyRule();
		} else if (frequency == Frequency.DAILY.ordinal()) {
			result = RRuleUtils.dailyRule();
		} else if (frequency == Frequency.WEEKLY_SPECIFY.ordinal()) {
			result = RRuleUtils.weeklyRule(startWeekdayIndex);
		} else if (frequency == Frequency.MONTHLY.ordinal()) {
			result = RRuleUtils.monthlyRule(startDay);
		} else if (frequency == Frequency.YEARLY.ordinal()) {
			result = RRuleUtils.yearlyRule(startMonth, startDay);
		} else if (frequency == Frequency.WEEKLY_WORKDAY.ordinal()) {
			result = RRuleUtils.weekdaysRule();
		}
		
		return result;
	}
	
	private void submitResult() {
		String result = buildRRule();
		// Logs the built rule and its readable description before returning the rule.
		EvtLog.debug("RepeatSettingActivity", "result rrule: "+result);
		EvtLog.debug("RepeatSettingActivity", "result rrule desc: "+RRuleUtils.describeRule(this, result));
		
		Intent intent = new Intent();
		intent.putExtra("result", result);
		setResult(RESULT_OK, intent);
		closeWithAnimation();
	}
	
	private void closeWithAnimation() {
		finish();
		overridePendingTransition(R.anim.slide_pop_enter, R.anim.slide_pop_exit);
	}

	/**
	 * Back runs the same animated close as the back button and returns no result.
	 */
	@Override
	public void onBackPressed() {
		closeWithAnimation();
		super.onBackPressed();
	}

	public void onClick(View v) {
		if (v == backView) {
			closeWithAnimation();
		} else if (v == confirmView) {
			submitResult();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repeat_setting);

		setupViews();
		initData();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the highlighted row changes here. Nothing is returned until confirm, so backing out
		// discards the choice.
		frequency = position;
		adapter.setSelectedIndex(frequency);
	}
}
