package cn.evledex.android.calendar.userinfo;

import android.os.Message;

import cn.evledex.android.calendar.follow.net.entity.FollowCancelEntity;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

/**
 * Unfollow response. It posts code 18 (REQUEST_FOLLOW_CANCEL) with the success flag, then
 * refreshes the following count whether or not the request succeeded.
 */
class ShowUserInfoActivity$10 implements IReceiverListener
{
	final ShowUserInfoActivity activity;

	ShowUserInfoActivity$10( ShowUserInfoActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onReceive( AEntity entity )
	{
		activity.dismissProgressDialog();
		Message msg = HandlerUtil.obtainMessage(18, ((FollowCancelEntity)entity).success);
		activity.sendMessage(msg);
		activity.refreshFollowCount();
	}
}
