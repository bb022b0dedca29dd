/*
 * Shows one attendee row. onFinishInflate looks up the name, apply-time, status, detail and photo
 * child views, so setItem must only be called on an inflated view. setItem picks the layout from
 * the attendee status and the display type, builds the title from the name and head count, then
 * passes the attendee to setPhotoBitmap. The photo is looked for first in the shared
 * CommonBitmapTask memory cache, then as a file in Constants.cacheDir, and a download starts only
 * when both miss. bitmapTask holds that pending download so that a later setItem on the same row
 * can cancel it.
 */
package cn.evledex.android.calendar.participate.wedgit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.util.LikelyTime;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.bitmaputil.BitmapHelper;
import cn.evledex.android.library.bitmaputil.CommonBitmapTask;
import cn.evledex.android.library.util.StringUtil;

/**
 * 参会人列表项视图
 */
public class ParticipateListItemView extends LinearLayout {

	private String TAG = ParticipateListItemView.class.getSimpleName();

	private TextView titleView;
	private TextView timeView;
	ImageView photoView;
	/**
	 * The pending photo download for this row, or null; both download callbacks and the start of
	 * setPhotoBitmap reset it.
	 */
	CommonBitmapTask bitmapTask;
	private Context context;
	
	private ImageView detailInfoView;
	
	/**
	 * The attendee last passed to setItem; a null argument leaves this field and the whole row
	 * unchanged.
	 */
	private CAttendees attendees;
	
	private TextView statusView;

	public ParticipateListItemView(Context context) {
		super(context);
	}

	public ParticipateListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * 显示默认的头像
	 */
	private void showDefaultPhoto() {
		photoView.setImageResource(R.drawable.calendar_main_rankings_panel);
	}
	
	/**
	 * 设置头像
	 * @param attendees
	 */
	private void setPhotoBitmap(CAttendees attendees) {
		// 取消已有加载任务: only one load per view, so an older pending load never finishes later
		// and overwrites this row's photo with the wrong attendee.
		if (bitmapTask != null) {
			bitmapTask.cancelLoad();
			bitmapTask = null;
		}
		if (attendees == null) {
			showDefaultPhoto();
			return;
		}
		String tempUrl = "";
		String userUrl = attendees.getUserPic();
		if(!StringUtil.isEmpty(userUrl)) {
			tempUrl = CalendarHttpApiV1.getImageUrl(userUrl);
		}
		
		if(StringUtil.isEmpty(tempUrl)) {
			showDefaultPhoto();
			return;
		}
		
		final String url = tempUrl;
		// The same key names the memory-cache entry and the file under Constants.cacheDir, so a
		// hit in either place resolves to the same picture.
		String photoKey = "300_" + BitmapHelper.getCacheKey(url, false);

		if (StringUtil.isEmpty(photoKey)) {
			showDefaultPhoto();
			return;
		}
		Bitmap bitmap = CommonBitmapTask.decodeBitmap().get(photoKey);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(Constants.cacheDir + "/" + photoKey);
		}
		if (bitmap == null) {
			// The default picture fills the slot while the download runs; onBitmapLoaded replaces
			// it, and on failure the default stays.
			showDefaultPhoto();

			// 开始加载图片
			bitmapTask = new CommonBitmapTask(url, 300, photoKey, photoKey) {

				@Override
				public void onStart(Object... params) {
				}

				@Override
				public void onBitmapLoaded(String key, Bitmap bitmap, Object... params) {
					bitmapTask = null;
					// Downloaded and cached bitmaps both go through toRoundCorner with 0.2f, so
					// either path draws the same rounded picture.
					photoView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.2f));
				}

				@Override
				public void onLoadFailed(String key, Object... params) {
					bitmapTask = null;
				}
			};
			bitmapTask.startLoading();

		} else {
			// Storing the bitmap here means a photo read from disk is served from memory the next
			// time this attendee is bound.
			CommonBitmapTask.decodeBitmap().put(photoKey, bitmap);
			photoView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap, 0.2f));
		}

	}
	
	public ImageView getUserPic() {
		return photoView;
	}
	
	public ImageView getmDetailInfoView() {
		return detailInfoView;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.item_name);
		timeView = (TextView) findViewById(R.id.item_desc);
		photoView = (ImageView) findViewById(R.id.item_photo);
		detailInfoView = (ImageView) this.findViewById(R.id.item_detail);
		statusView = (TextView) this.findViewById(R.id.item_status);
		UiHelper.applyTypeface(getContext(), this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
	/**
	 * 设置参会人信息
	 * 
	 * @param att
	 */
	public void setItem(final CAttendees att, BaseActivity.ViewDisplayType viewType, boolean isHasHuiCheng) {
		if (att != null) {
			attendees = att;
			// Status 1 shows the status label and a blue title, and hides the apply time and the
			// detail icon; any other status shows a black title with the formatted apply time.
			switch (this.attendees.getAttendeesStatus()) {
			case 1:
				
				statusView.setVisibility(View.VISIBLE);
				detailInfoView.setVisibility(View.GONE);
				titleView.setTextColor(getResources().getColor(R.color.blue_color));
				timeView.setVisibility(View.GONE);
				break;
			default:
			{
				statusView.setVisibility(View.GONE);
				titleView.setTextColor(getResources().getColor(R.color.black_color));
				timeView.setVisibility(View.VISIBLE);
				timeView.setText("报名时间：" + LikelyTime.formatFullDateTime(this.attendees.getApplyTime()));
				
				// The detail icon appears only for the FOR_CREATER display type, and only when
				// getHasCheckInfo and getShowCheckInfo both equal 1; every other combination hides
				// it.
				if(BaseActivity.ViewDisplayType.FOR_CREATER.equals(viewType)) {
					if(this.attendees.getHasCheckInfo() == 1 && this.attendees.getShowCheckInfo() == 1) {
						detailInfoView.setVisibility(View.VISIBLE);
					} else {
						detailInfoView.setVisibility(View.GONE);
					}
				} else {
					detailInfoView.setVisibility(View.GONE);
				}
				break;
			}
			}
			
			// A null name becomes empty before trimming. The count suffix is added only above one:
			// userNum 3 gives "(3)", while 0 or 1 gives no suffix.
			String name = this.attendees.getAttendeesName() == null ? "" : this.attendees.getAttendeesName();
			name = name.trim();
			int userNum = this.attendees.getUserNum();
			String num = "";
			if(userNum > 1) {
				num = "(" + userNum + ")";
			}
			String text = getResources().getString(R.string.attendees_and_num, name, num);
			// The formatted attendees_and_num resource is parsed as HTML, so markup in that
			// resource is rendered as styling in the title.
			titleView.setText(Html.fromHtml(text));
			setPhotoBitmap(this.attendees);
		}
	}


}
