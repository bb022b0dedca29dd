/*
 * Lets the user pick a reminder offset for an event from a list of labels backed by minute values,
 * where -1 means no alarm. initList reads the event from the intent and preselects its current
 * choice, and each tap updates hasAlarm and minutes. Confirming returns both values as a result.
 * When an event was passed in, confirming also saves it locally as dirty and then sends the change
 * to the server, whose reply listener saves it again as synced. A save called from the main thread
 * runs on the application's executor.
 */
package cn.evledex.android.calendar.event.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.data.account.LoginUtils;
import cn.evledex.android.calendar.alerts.AlterController;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.net.EventNetController;
import cn.evledex.android.calendar.event.net.entity.UpdateInviteAlarmEntity;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.calendar.ui.adapter.SchedulePropertyItemAdapter;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.TelephoneUtil;

/**
 * @describe 提醒界面
 *
 */
public class ReminderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ImageView backView, confirmView;
	private TextView titleView;
	
	private ListView listView;
	private SchedulePropertyItemAdapter adapter;
	private int[] reminderValues;
	
	private final int noAlarmValue = -1;
	
	private int hasAlarm = 1;
	private int minutes;
	
	private CEvent event;
	
	/**
	 * Linear search over the configured values. It returns -1 when the minutes are not among them,
	 * and that index highlights no row.
	 */
	private int indexOfMinutes(int minutes) {
		for(int i=0; i<reminderValues.length; i++) {
			if(reminderValues[i] == minutes) {
				return i;
			}
		}
		
		return -1;
	}

	/**
	 * 保存日程
	 * @param context
	 * @param event
	 */
	final void saveEvent(final Context context, final CEvent event) {
		// Database work is moved off the main thread. Callers already on another thread save
		// inline.
		if(TelephoneUtil.isMainThread()) {
			SaveEventTask task = new SaveEventTask(this, context, event);
			
			CalendarApplication.from(context).getExecutor().submit(task);
		} else {
			EventController.addEvent(context, event);
			AlterController.refreshAlerts(context, event);
		}
	}
	
	/**
	 * 更新别人邀请我参加的会议提醒时间
	 * @param uid
	 * @param sid
	 * @param event
	 */
	private void updateInviteAlarm(String uid, String sid, CEvent event) {
		CommonParser parser = new CommonParser();
		ReminderActivity$UpdateAlarmReceiverListener receiverListener = new ReminderActivity$UpdateAlarmReceiverListener(this, this, event);
		UpdateInviteAlarmEntity entity = new UpdateInviteAlarmEntity(this, parser, receiverListener);
		// The account's sid and token are passed as the uid and sid arguments of the request
		// builder.
		entity.setRequestObj(EventNetController.createUpdateInviteAlarmRequest(uid, sid, event));
		CalendarApplication.getHttpProxy().send(entity);
	}
	
	private void setupViews() {
		titleView = (TextView) findViewById(R.id.title);
		backView = (ImageView) findViewById(R.id.back);
		confirmView = (ImageView) findViewById(R.id.confirm);
		
		listView = (ListView) findViewById(R.id.listview);
		
		backView.setImageResource(R.drawable.btn_back_selector);
		titleView.setText(R.string.scheduled_alarm);
		
		backView.setOnClickListener(this);
		confirmView.setOnClickListener(this);
		
		UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
	}
	
	private void initList() {
		String[] items = getResources().getStringArray(R.array.repeatAlert);
		reminderValues = getResources().getIntArray(R.array.repeatAlertValue);
		adapter = new SchedulePropertyItemAdapter(this, items);
		
		// Without an event, hasAlarm stays 1 and minutes stays 0, so the row valued 0 is selected
		// if one exists.
		event = (CEvent) getIntent().getSerializableExtra("CEvent");
		if (event != null) {
			hasAlarm = event.getHasAlarm();
			minutes = event.getMinutes();
		}
		
		// With the alarm off, the row valued -1 is selected. For example, hasAlarm 0 with minutes
		// 15 highlights the no-alarm row, not the 15 row.
		if (hasAlarm == 1) {
			adapter.setSelectedIndex(indexOfMinutes(minutes));
		} else {
			adapter.setSelectedIndex(indexOfMinutes(noAlarmValue));
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	private void saveAndFinish() {
		Intent intent = new Intent();
		intent.putExtra("has_alarm", hasAlarm);
		intent.putExtra("minutes", minutes);
		setResult(RESULT_OK, intent);
		
		// 没有传入日程时只返回结果
		if (event == null) {
			closeWithAnimation();
			return;
		}
		
		// 更改本地数据库
		event.setHasAlarm(hasAlarm);
		event.setMinutes(minutes);
		event.setDirty(1);
		saveEvent(this, event);
		
		// 更新别人邀请我参加的会议提醒时间
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
		// The remote update is sent only for a valid account, and the screen closes without
		// waiting for the reply.
		if(LoginUtils.isAccountValid(this, account)) {
			updateInviteAlarm(account.getSid(), account.getToken(), event);
		}
		
		closeWithAnimation();
	}
	
	private void closeWithAnimation() {
		finish();
		overridePendingTransition(R.anim.slide_pop_enter, R.anim.slide_pop_exit);
	}

	public void onClick(View v) {
		if (v == backView) {
			closeWithAnimation();
		} else if (v == confirmView) {
			saveAndFinish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder);
		
		setWindowStyle(0);
		
		// With no intent, the screen closes before any views or list are set up.
		if(getIntent() == null) {
			closeWithAnimation();
		} else {
			setupViews();
			initList();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Choosing the no-alarm row only clears hasAlarm and keeps the previous minutes, which are
		// still returned in the result.
		int minutes = reminderValues[position];
		
		if (minutes == noAlarmValue) {
			this.hasAlarm = 0;
		} else {
			this.hasAlarm = 1;
			this.minutes = minutes;
		}
		
		adapter.setSelectedIndex(position);
	}

	/**
	 * Runs the same insert and alert refresh as the off-main-thread branch of saveEvent, but on
	 * the application's executor.
	 */
	private static class SaveEventTask extends CalendarRunnable {
		SaveEventTask(ReminderActivity owner, Context context, CEvent event) {
			activity = owner;
			this.context = context;
			this.event = event;
		}

		public void runImpl() {
			EventController.addEvent(context, event);
			AlterController.refreshAlerts(context, event);
		}

		final ReminderActivity activity;
		final Context context;
		final CEvent event;
	}
}
