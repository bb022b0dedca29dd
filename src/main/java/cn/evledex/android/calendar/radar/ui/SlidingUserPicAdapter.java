/*
 * Lists the participants sharing their location, one row per UserMark with an avatar and a name.
 * getView reuses rows and fills them through bindUser, which UserPopListAdapter also uses. Avatars
 * load through the supplied ImageLoader from a URL built from the attendee's picture name.
 */
package cn.evledex.android.calendar.radar.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.radar.model.UserMark;

/**
 * 雷达抽屉里正在共享位置的参与者列表：头像和昵称。
 */
public class SlidingUserPicAdapter extends ArrayAdapter<UserMark> {

	private final ImageLoader imageLoader;

	public SlidingUserPicAdapter(Context context, ImageLoader imageLoader) {
		super(context, 0);
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.a_radar_user_sliding_item, parent, false);
		}
		// getItem must return a non-null mark; only the attendee inside it may be null.
		bindUser(convertView, getItem(position).getAttendee(), imageLoader, null);
		return convertView;
	}

	/** 行里的头像（R.id.avatar）和昵称（R.id.name）；ownName 不为 null 时昵称换成它 */
	static void bindUser(View row, CAttendees attendee, ImageLoader imageLoader, String ownName) {
		ImageView avatar = (ImageView) row.findViewById(R.id.avatar);
		TextView name = (TextView) row.findViewById(R.id.name);
		// The avatar is reset first so a reused row never keeps the previous participant's
		// picture, and rows with no picture name keep the default.
		avatar.setImageResource(R.drawable.avatar_default);
		// A null attendee leaves a blank name and the default avatar.
		if (attendee == null) {
			name.setText("");
			return;
		}
		name.setText(ownName != null ? ownName : attendee.getAttendeesName());
		if (attendee.getUserPic() != null && attendee.getUserPic().length() > 0) {
			imageLoader.displayImage(CalendarHttpApiV1.getImageUrl(attendee.getUserPic()), avatar);
		}
	}
}
