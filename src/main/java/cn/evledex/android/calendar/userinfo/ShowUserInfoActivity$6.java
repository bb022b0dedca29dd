package cn.evledex.android.calendar.userinfo;

import android.content.Context;
import android.view.View;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.util.UiHelper;

/**
 * "position" is the user id, not a list index.
 */
class ShowUserInfoActivity$6 implements View.OnClickListener
{
	final ShowUserInfoActivity activity;
	final Context context;
	final int position;

	ShowUserInfoActivity$6( ShowUserInfoActivity activity, Context context, int position )
	{
		this.activity = activity;
		this.context = context;
		this.position = position;
	}

	@Override
	public void onClick( View v )
	{
		// In states 1 and 3 we already follow the user, so a confirmation dialog comes before
		// unfollowing. In states 0 and 2 the follow is sent at once.
		if( activity.followState == 1 || activity.followState == 3 )
		{
			String message = activity.getString(R.string.follow_cancel_hint);
			UiHelper.createSingleButtonDialog(context, message, new ShowUserInfoActivity$6$1(this));
		} else
		{
			activity.follow(position);
		}
	}
}
