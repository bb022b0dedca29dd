/*
 * Shows one event row on the personal page. setItem splits the event start into month, day, an
 * optional year and HH:mm, sets the type icon and title, labels the creator by source, and shows a
 * status note chosen from the event status and the end time. onFinishInflate binds the child views
 * and must run before setItem, and a null event leaves the row unchanged. setPhotoBitmap follows
 * the same order of memory cache, then disk file, then download, but its callbacks only clear
 * bitmapTask and no image view is updated.
 */
package cn.evledex.android.calendar.personal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.ui.EventTag;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.bitmaputil.BitmapHelper;
import cn.evledex.android.library.bitmaputil.CommonBitmapTask;
import cn.evledex.android.library.util.StringUtil;

import java.util.Calendar;

public class PersonalPageItemView extends LinearLayout {

	private String TAG = PersonalPageItemView.class.getSimpleName();

	private TextView monthView;
	private TextView dayView;
	private TextView yearView;

	private ImageView typeIconView;
	private TextView titleView;
    private TextView timeView;
    private ImageView statusIconView;
    private TextView creatorView;
    private TextView statusTextView;
    
    /**
     * The download started by setPhotoBitmap, or null once either callback has run.
     */
    CommonBitmapTask bitmapTask;
    /**
     * The event last bound by setItem, returned by getEntity so that callers can find the event
     * behind a row.
     */
    private CEvent event;
    
	public PersonalPageItemView(Context context) {
		super(context);
	}

	public PersonalPageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Pads single-digit values with a leading zero: 7 becomes "07", 12 stays "12", and a
	 * four-digit year passes through unchanged.
	 */
	private String formatTwoDigits(int value) {
		String str = value + "";
		if (value < 10) {
			str = "0" + str;
		}

		return str;
	}

	private void clearPhoto() {}

	private void setPhotoBitmap(CAttendees attendees) {
		if (attendees == null) {
			clearPhoto();
			return;
		}
		String tempUrl = "";
		String userUrl = attendees.getUserPic();
		if(!StringUtil.isEmpty(userUrl)) {
			tempUrl = CalendarHttpApiV1.getImageUrl(userUrl);
		}
		
        if(StringUtil.isEmpty(tempUrl)) {
			clearPhoto();
			return;
		}
		
		final String url = tempUrl;
		String photoKey = "300_" + BitmapHelper.getCacheKey(url, false);

		if (StringUtil.isEmpty(photoKey)) {
			clearPhoto();
			return;
		}
		Bitmap bitmap = CommonBitmapTask.decodeBitmap().get(photoKey);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(Constants.cacheDir + "/" + photoKey);
		}
		// A download starts only when both the memory cache and the disk file miss; on a hit the
		// bitmap is just stored into the memory cache.
		if (bitmap == null) {
			clearPhoto();
			// 取消已有加载任务
			if (bitmapTask != null) {
				bitmapTask.cancelLoad();
				bitmapTask = null;
			}

			// 开始加载图片
			bitmapTask = new CommonBitmapTask(url, 300, photoKey, photoKey) {

				@Override
				public void onStart(Object... params) {
				}

				@Override
				public void onBitmapLoaded(String key, Bitmap bitmap, Object... params) {
					bitmapTask = null;
				}

				@Override
				public void onLoadFailed(String key, Object... params) {
					bitmapTask = null;
				}
			};
			bitmapTask.startLoading();

		} else {
			CommonBitmapTask.decodeBitmap().put(photoKey, bitmap);
		}

	}

	public CEvent getEntity() {
		return event;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		monthView = (TextView) findViewById(R.id.month);
		dayView = (TextView) findViewById(R.id.day);
		yearView = (TextView) findViewById(R.id.year);
		typeIconView = (ImageView) findViewById(R.id.item_type_icon);
		titleView = (TextView) findViewById(R.id.item_title);
		timeView = (TextView) findViewById(R.id.item_time);
		statusIconView = (ImageView) findViewById(R.id.item_status_icon);
		creatorView = (TextView) findViewById(R.id.item_creator);
		statusTextView = (TextView) findViewById(R.id.item_status_text);
		UiHelper.applyTypeface(getContext(), this);
	}

	/**
	 * 设置活动信息
	 * 
	 * @param event
	 */
	public void setItem(final CEvent event, int type) {
		if (event != null) {
			this.event = event;
			// Calendar.getInstance uses the device's default time zone and locale, so the date and
			// time shown are local to the device.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(this.event.getDtstart());
			// Calendar.MONTH counts from 0, so adding 1 turns January's 0 into "01".
			monthView.setText(formatTwoDigits(cal.get(Calendar.MONTH) + 1));
			dayView.setText(formatTwoDigits(cal.get(Calendar.DAY_OF_MONTH)));
			yearView.setText(formatTwoDigits(cal.get(Calendar.YEAR)));

			// 判断年份
			Calendar current = Calendar.getInstance();
			// The year is shown only when the event starts in a different calendar year from now.
			if (current.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
				yearView.setVisibility(View.GONE);
			} else {
				yearView.setVisibility(View.VISIBLE);
			}

			String hours = formatTwoDigits(cal.get(Calendar.HOUR_OF_DAY));
			String min = formatTwoDigits(cal.get(Calendar.MINUTE));
			timeView.setText(hours + ":" + min);

			current = Calendar.getInstance();
			if (current.getTimeInMillis() > this.event.getDtstart()) {
			}
			
			int res = EventTag.getImageRes(this.event.getType());
			typeIconView.setImageResource(res);
			titleView.setText(this.event.getTitle());
			
			// Source 1 shows the owner's name with the org creator icon and colour; any other
			// source shows "我" with the personal icon and colour.
			if(this.event.getSource() == 1) {
				statusIconView.setImageResource(R.drawable.org_creator_state);
				creatorView.setText(this.event.getOwnerName());
				creatorView.setTextColor(getResources().getColor(R.color.org_creator_color));
			} else {
				statusIconView.setImageResource(R.drawable.personal_creator_state);
				creatorView.setText("我");
				creatorView.setTextColor(getResources().getColor(R.color.personal_creator_color));
			}
			
            String statusText = "";
            // Status 0 shows the expired text only once the current time is past dtend. Status 1
            // shows personal_interrupt and status 3 shows personal_cancel. Any other status, such
            // as 2, leaves the text empty.
            switch (this.event.getEventStatus()) {
            case 0:
            	current = Calendar.getInstance();
    			if (current.getTimeInMillis() > this.event.getDtend()) {  // 过期				
    				statusText = getResources().getString(R.string.personal_expired);
    			}
            	break;
            case 1:
            	statusText = getResources().getString(R.string.personal_interrupt);
            	break;
            case 3:
            	statusText = getResources().getString(R.string.personal_cancel);
            	break;
            }
            
            // An empty status text hides the label entirely rather than leaving a blank gap.
            if (!StringUtil.isEmpty(statusText)) {
            	statusTextView.setVisibility(View.VISIBLE);
            	statusTextView.setText(statusText);
            } else {
            	statusTextView.setVisibility(View.GONE);
            }
		}
	}
}
