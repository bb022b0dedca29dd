/*
 * List row for one event that shows the event's type icon, title, start time and status label,
 * with a minimum height of 66.67 dp converted to pixels.
 */
package cn.evledex.android.calendar.userinfo.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.event.ui.EventTag;
import cn.evledex.android.calendar.userinfo.fragment.entity.EventBaseEntity;
import cn.evledex.android.calendar.util.DateFormatUtil;
import cn.evledex.android.calendar.util.UiHelper;

public class EventListItem extends RelativeLayout {

	private ImageView iconView;
	private TextView titleView;
	private TextView timeView;
	private TextView statusView;

	public EventListItem(Context context) {
		super(context);
		setMinimumHeight(UiHelper.dpToPx(context, 66.67f));
		inflate(context, 2130903213, this);
		setBackgroundResource(2130837693);

		// Runs after inflate so the child ids exist; bindEntity uses the fields it sets.
		findViews();

		UiHelper.applyTypeface(context, this);
	}

	private void findViews() {
		iconView = (ImageView) findViewById(R.id.event_icon);
		titleView = (TextView) findViewById(R.id.title);
		timeView = (TextView) findViewById(R.id.time);
		statusView = (TextView) findViewById(R.id.btn_status);
	}

	public void bindEntity(EventBaseEntity eventEntity) {
		// A null entity changes nothing, so the row keeps whatever it showed last.
		if (eventEntity != null) {
			iconView.setImageResource(EventTag.getImageRes(eventEntity.eventType));
			titleView.setText(eventEntity.title);
			timeView.setText(DateFormatUtil.formatTime(eventEntity.dtStart,
					"yyyy-MM-dd HH:mm"));
			// Status 1 and status 3 each show their own text; any other value hides the label with
			// GONE, so it takes no layout space.
			if (eventEntity.eventStatus == 1) {
				statusView.setText(2131493128);
				statusView.setVisibility(View.VISIBLE);
			} else if (eventEntity.eventStatus == 3) {
				statusView.setText(2131493129);
				statusView.setVisibility(View.VISIBLE);
			} else {
				statusView.setVisibility(View.GONE);
			}
		}
	}

}
