/*
 * Finds an event by the key the user types and opens it. onClick first checks the local database
 * and opens a found event directly; otherwise, if the network is available, it shows the loading
 * view and sends a request through the application's HTTP proxy. QueryEventBySignReceiver handles
 * the reply, takes the attendee with status 1 as the initiator, and posts message 256 (event plus
 * initiator id) or 512 (failure) to the activity's handler. The post is delayed so that at least
 * minWaitTime passes after startTime. handleMessage then opens either the user's own event or the
 * participant view and swaps the loading view for a hint.
 */
package cn.evledex.android.calendar.event.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.net.QueryEventBySignRequest;
import cn.evledex.android.calendar.event.net.entity.QueryEventBySignEntity;
import cn.evledex.android.calendar.event.net.parsers.QueryEventBySignParser;
import cn.evledex.android.calendar.event.net.QueryEventBySignResponse;
import cn.evledex.android.calendar.event.net.type.EventType;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.ui.widget.ClearedEditText;
import cn.evledex.android.calendar.util.ActivityJumpUtil;
import cn.evledex.android.calendar.util.CommunicationUtils;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.NetUtils;
import cn.evledex.android.calendar.util.ServerFieldUtils;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.ImeUtil;
import cn.evledex.android.library.util.StringUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 描述：通过唯一key查询活动，（目前功能是只报名）
 */
public class EventSignupActivity extends BaseActivity implements View.OnClickListener {
	private ClearedEditText searchInput;
	private Button searchButton;
	private ListView resultList;
	private LinearLayout emptyLayout;
	private LinearLayout loadingLayout;

	/**
	 * Set by queryEventBySign just before sending, and read by the receiver to measure how long
	 * the reply took.
	 */
	long startTime;
	/**
	 * Minimum time in milliseconds the loading view stays up before the result is handled.
	 */
	long minWaitTime = 1000L;

	/**
	 * Row id of the local calendar belonging to the stored account; the server event is converted
	 * into that calendar.
	 */
	final long getCalendarId() {
		return CalendarController.getCalendar(this,
				CalAccountSharedPrefUtils.loadAccount(this).getAccount()).getRowId();
	}

	/**
	 * Turns the server reply into a handler message; it holds the activity so it can reach
	 * startTime, the handler and the calendar id.
	 */
	static class QueryEventBySignReceiver implements IReceiverListener {
		private Context context;
		final EventSignupActivity activity;

		public QueryEventBySignReceiver(EventSignupActivity activity, Context context) {
			this.activity = activity;
			this.context = context;
		}
		@Override
		public void onReceive(AEntity entity) {
			activity.dismissProgressDialog();

			// Example: a reply after 300 ms gives waitTime 700, while a reply after 1500 ms gives
			// 0. Exactly 1000 ms takes the else branch and also yields 0.
			long processTime = Calendar.getInstance().getTimeInMillis()
					- activity.startTime;
			long waitTime = 0L;
			if (processTime > activity.minWaitTime) {
				waitTime = 0L;
			} else {
				waitTime = activity.minWaitTime - processTime;
			}
			// The entity is the QueryEventBySignEntity built in queryEventBySign, so the cast
			// holds for replies to that request.
			QueryEventBySignEntity $entity = (QueryEventBySignEntity) entity;
			if ($entity.success && $entity.mType != null) {
				QueryEventBySignResponse $response = (QueryEventBySignResponse) $entity.mType;
				if ($response.eventType != null) {

					EventType event = $response.eventType;
					CEvent cEvent = ServerFieldUtils.toCEvent(event,activity.getCalendarId());
					List<CAttendees> attendees = ServerFieldUtils.toCAttendees(event.inviter);
					//查找活动发起的参与号码
					long attendId=0;
					// Stops at the first attendee with status 1; if none has it, attendId stays 0.
					for (int i = 0; i < attendees.size(); i++) {
						CAttendees attendee = attendees.get(i);
						if(attendee.getAttendeesStatus()==1){
							attendId=attendee.getUserId();
							break;
						}
					}
					
					// attendId is boxed to Long here, and handleMessage unboxes it with a Long
					// cast.
					Message m = HandlerUtil.obtainMessage(256,new Object[] { cEvent ,attendId});
					activity.handler.sendMessageDelayed(m, waitTime);
				} else {
					Message m = HandlerUtil.obtainMessage(512,
							null);
					activity.handler.sendMessageDelayed(m, waitTime);
				}
			} else {
				// A failed request or an empty payload is reported the same way as a reply without
				// an event.
				Message m = HandlerUtil.obtainMessage(512,
						null);
				activity.handler.sendMessageDelayed(m, waitTime);
			}
		}

	}

	private void queryEventBySign(Context context, String sign) {
		startTime = Calendar.getInstance().getTimeInMillis();
		QueryEventBySignParser parser = new QueryEventBySignParser();
		QueryEventBySignReceiver receiver = new QueryEventBySignReceiver(this,context);
		QueryEventBySignEntity entity = new QueryEventBySignEntity(context, parser, receiver);
		// The timestamp sent with the request comes from CommunicationUtils, separate from the
		// local startTime used for the delay.
		long requestTime = CommunicationUtils.currentTimeMillis();
		QueryEventBySignRequest request = new QueryEventBySignRequest(sign, requestTime);
		entity.setRequestObj(request);
		
		CalendarApplication.getHttpProxy().send(entity);
	}

	// 添加头部的title
	private void initTitleBar() {
		TextView titleView = (TextView) findViewById(R.id.title_text);
		ImageView closeView = (ImageView) findViewById(R.id.title_left_img);
		ImageView okButton = (ImageView) findViewById(R.id.title_right_img);
		// INVISIBLE keeps the button's space, so the title stays positioned as on other screens.
		okButton.setVisibility(View.INVISIBLE);
		titleView.setText(R.string.a_participate_event);
		closeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 256:
			Object[] obj=(Object[]) msg.obj;
			CEvent cEvent=(CEvent) obj[0];
			long attendId=(Long) obj[1];
			// Only when the current user is the initiator is the event opened as the user's own,
			// with its source set to 0 (own event). Otherwise it opens the participant view by its sign.
			if(CalAccountSharedPrefUtils.loadAccount(this).getUserId()==attendId){
				EvtLog.debug(TAG, "自己创建的活动");
				cEvent.setSource(0);
				ActivityJumpUtil.openEventDetail(this, cEvent);
			}else{
				EvtLog.debug(TAG, "参与的活动");
				PassiveEventActivity.startBySign(this, cEvent.getEventSign());
			}
			// After navigating away, this screen shows the success hint with its logo, and the
			// empty layout becomes the list's placeholder again.
			emptyLayout.setVisibility(View.VISIBLE);
			ImageView logoImage = (ImageView) emptyLayout
					.findViewById(R.id.empty_logo_image);
			logoImage.setVisibility(View.VISIBLE);
			TextView emptyHintLableView = (TextView) emptyLayout
					.findViewById(R.id.empty_hint_text);
			emptyHintLableView.setText(getResources().getString(
					R.string.a_participate_event_success));
			loadingLayout.setVisibility(View.GONE);
			resultList.setEmptyView(emptyLayout);
			break;
		case 512:
			emptyLayout.setVisibility(View.VISIBLE);
			logoImage = (ImageView) emptyLayout
					.findViewById(R.id.empty_logo_image);
			// On failure the logo is hidden and only the failure hint shows.
			logoImage.setVisibility(View.GONE);
			emptyHintLableView = (TextView) emptyLayout
					.findViewById(R.id.empty_hint_text);
			emptyHintLableView.setText(getResources().getString(
					R.string.a_participate_event_faild));
			loadingLayout.setVisibility(View.GONE);
			resultList.setEmptyView(emptyLayout);
			break;
		}
	}

	@Override
	protected void initViews() {
		searchInput = (ClearedEditText) findViewById(R.id.search_edit);
		searchButton = (Button) findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);

		emptyLayout = (LinearLayout) findViewById(R.id.empty);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		resultList = (ListView) findViewById(R.id.search_result_list);
		// The list has no adapter here, so whichever view is set as its empty view is what the
		// user sees.
		resultList.setEmptyView(emptyLayout);
	}

	@Override
	public void onClick(View v) {
		if (v == searchButton) {
			String content = searchInput.getText().toString();
			// Empty input is ignored, and when there is no local match and no network nothing
			// visible happens.
			if (!StringUtil.isEmpty(content)) {
				//先查本地，本地有就带入参与活动界面，本地无查服务器
				CEvent event=EventController.queryEventByUniqueKey(this, content);
				
				if(event!=null){
					ActivityJumpUtil.openEventDetail(this, event);
				}else if (NetUtils.checkNetwork(this)) {
					loadingLayout.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
					// Showing loading as the empty view replaces any earlier hint until
					// handleMessage swaps it back.
					resultList.setEmptyView(loadingLayout);
					ImeUtil.hideSoftInput(this);
					queryEventBySign(this, content);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_signup);
		initTitleBar();
	}
}
