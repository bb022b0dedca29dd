package cn.evledex.android.calendar.userinfo;

import android.view.View;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.dragsort.model.PhotoEditEntity;
import cn.evledex.android.calendar.dragsort.ui.PhotoViewerActivity;

import java.util.ArrayList;

/**
 * Avatar click, set only when the icon path is non-empty. The own page reads myAccount; other
 * pages read userAccount.
 */
class ShowUserInfoActivity$7 implements View.OnClickListener
{
	final ShowUserInfoActivity activity;

	ShowUserInfoActivity$7( ShowUserInfoActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View v )
	{
		String icon = activity.isSelf ? activity.myAccount.getIconPath() : activity.userAccount.getIconPath();
		ArrayList<PhotoEditEntity> list = new ArrayList<PhotoEditEntity>();
		PhotoEditEntity photoEditEntity = new PhotoEditEntity();
		photoEditEntity.setPhotoUrl(CalendarHttpApiV1.getImageUrl(icon));
		list.add(photoEditEntity);
		// A one-photo list, opened at index 0.
		PhotoViewerActivity.start(activity, list, 0);
	}
}
