/*
 * Backs the pop-up list for a tapped avatar or group of avatars; a null list of marks shows as
 * empty. Each row is filled by SlidingUserPicAdapter.bindUser using the global ImageLoader. When
 * the attendee's chat name equals the account's IM account, the "me" string replaces the name.
 */
package cn.evledex.android.calendar.radar.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.radar.model.UserMark;

/**
 * 地图上点中一个（或合并的一组）头像时弹出的参与者列表；自己那一行显示“我”。
 */
public class UserPopListAdapter extends BaseAdapter {

	private final Context context;
	private final List<UserMark> marks;
	private final CalAccount account;

	public UserPopListAdapter(Context context, List<UserMark> marks, CalAccount account) {
		this.context = context;
		this.marks = marks;
		this.account = account;
	}

	@Override
	public int getCount() {
		return marks == null ? 0 : marks.size();
	}

	@Override
	public UserMark getItem(int position) {
		return marks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id stays stable only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.a_radar_user_pop_window_item, parent, false);
		}
		CAttendees attendee = getItem(position).getAttendee();
		// The attendee, the account and the chat name must all be non-null for a row to count as
		// the user's own; otherwise the attendee's name is shown.
		boolean self = attendee != null && account != null && attendee.getChatName() != null
				&& attendee.getChatName().equals(account.getImAccount());
		SlidingUserPicAdapter.bindUser(convertView, attendee, ImageLoader.getInstance(),
				self ? context.getString(R.string.me) : null);
		return convertView;
	}
}
