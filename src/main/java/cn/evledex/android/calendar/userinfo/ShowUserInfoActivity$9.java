package cn.evledex.android.calendar.userinfo;

import android.os.Message;

import cn.evledex.android.calendar.follow.net.entity.FollowEntity;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

/**
 * Follow response. It posts code 17 (REQUEST_FOLLOW) with the success flag, then refreshes the
 * following count whether or not the request succeeded.
 */
class ShowUserInfoActivity$9 implements IReceiverListener
{
	final ShowUserInfoActivity activity;

	ShowUserInfoActivity$9( ShowUserInfoActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onReceive( AEntity entity )
	{
		activity.dismissProgressDialog();
		Message msg = HandlerUtil.obtainMessage(17, ((FollowEntity)entity).success);
		activity.sendMessage(msg);
		activity.refreshFollowCount();
	}
}
