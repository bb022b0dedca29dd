/*
 * A vertical row view that displays one public event from a PublicEventItem. The constructor
 * inflates the layout into the view itself and caches the child views. Because of this, bind only
 * sets content and can be called again with another item.
 */
package cn.evledex.android.calendar.plaza.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.event.ui.EventTag;
import cn.evledex.android.calendar.plaza.net.PublicEventItem;
import cn.evledex.android.calendar.plaza.util.FutureLikelyWeekDay;
import cn.evledex.android.calendar.util.UiHelper;

public class PlazaItemView extends LinearLayout {

	private final String tag = getClass().getSimpleName();
	private Context context;
	
	private ImageView typeImage;
	private ImageView expiredImage;
	private TextView titleView;
	private TextView startTimeView;
	private TextView endTimeView;
	private TextView locationView;
	private TextView participantCountView;
	private TextView commentCountView;
	private TextView distanceView;

	public PlazaItemView(Context context) {
		super(context);
		setPadding(0, UiHelper.dpToPx(context, 9.0F), 0, 0);
		setOrientation(LinearLayout.VERTICAL);
		View.inflate(context, R.layout.plaza_widget_item_nearby, this);
		initViews();
		
		UiHelper.applyTypeface(context, this);
		this.context = context;
	}
	
	private void initViews() {
		typeImage = (ImageView) findViewById(R.id.type_image);
		expiredImage = (ImageView) findViewById(R.id.expired_image);
		titleView = (TextView) findViewById(R.id.event_title);
		startTimeView = (TextView) findViewById(R.id.start_time);
		endTimeView = (TextView) findViewById(R.id.end_time);
		locationView = (TextView) findViewById(R.id.location);
		participantCountView = (TextView) findViewById(R.id.participant_count);
		commentCountView = (TextView) findViewById(R.id.comment_count);
		distanceView = (TextView) findViewById(R.id.distance);
	}

	public void bind(PublicEventItem entry) {
		// A null entry leaves every child view as it was.
		if (entry != null) {
			
			typeImage.setImageResource(EventTag.getImageRes(entry.eventType));
			
			// Both branches set visibility, so a badge shown for an expired item is hidden when
			// bind is called again with a non-expired one.
			if (entry.isExpired == 1) {
				expiredImage.setVisibility(View.VISIBLE);
			}else {
				expiredImage.setVisibility(View.GONE);
			}
			
			titleView.setText(entry.title);
			startTimeView.setText(FutureLikelyWeekDay.formatDateTime(entry.dtStart));
			endTimeView.setText(FutureLikelyWeekDay.formatDateTime(entry.dtEnd));
			locationView.setText(entry.location);
			participantCountView.setText(getResources().getString(R.string.plaza_event_participant, entry.inNum));
			
			// Counts above 999 are capped in the text, so 1000 becomes "999+".
			if (entry.commentNum > 999) {
				commentCountView.setText("999+");
			}else {
				commentCountView.setText(String.valueOf(entry.commentNum));
			}
			
			// Distance is in metres. The int cast applies before the division, so 999.9 shows "999
			// m" and 1500 shows "1 km". Values of 9,999,000 and above show ">9999 km".
			double distance = entry.distance;//m
			if (distance < 1000) {
				distanceView.setText((int) distance + " m");
			}else if (distance < 9999*1000) {
				distanceView.setText((int) distance/1000 + " km");
			}else {
				distanceView.setText(">9999 km");
			}
		}
	}
}
