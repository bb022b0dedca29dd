package cn.evledex.android.calendar.userinfo;

import android.app.Activity;
import android.content.Context;

import cn.evledex.android.calendar.userinfo.db.UserEventModel;
import cn.evledex.android.calendar.userinfo.net.type.UserEventInfo;
import cn.evledex.android.calendar.userinfo.net.volley.EventCountWrapper;
import cn.evledex.android.calendar.volley.CalListener;

/**
 * Event count listener. Result code 0 carries the counts; any other code, or a missing or
 * finishing activity, is ignored.
 */
class ShowUserInfoActivity$12 extends CalListener
{
	final ShowUserInfoActivity activity;
	final Context context;

	ShowUserInfoActivity$12( ShowUserInfoActivity activity, Context context )
	{
		super();
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onServerError( int resultCode, String description )
	{
		if( context == null || ((Activity)context).isFinishing() || resultCode != 0 )
		{
			return;
		} else
		{
			EventCountWrapper.ResponseType responseType = (EventCountWrapper.ResponseType)parseData(0);
			UserEventInfo event = responseType.getEvent();
			UserEventModel model = UserEventModel.fromEventInfo(event);
			activity.showEventCounts(model);
			return;
		}
	}
}
