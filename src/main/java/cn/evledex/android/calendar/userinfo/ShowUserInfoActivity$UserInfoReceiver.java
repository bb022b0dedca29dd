/*
 * Turns the network callback for the user info query into a handler message, so
 * ShowUserInfoActivity handles the result in handleMessage.
 */
package cn.evledex.android.calendar.userinfo;

import cn.evledex.android.calendar.userinfo.net.entity.QueryUserInfoEntity;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

class ShowUserInfoActivity$UserInfoReceiver implements IReceiverListener
{
	final ShowUserInfoActivity activity;

	ShowUserInfoActivity$UserInfoReceiver( ShowUserInfoActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onReceive( AEntity ae )
	{
		QueryUserInfoEntity entity = (QueryUserInfoEntity)ae;
		// Slot 0 holds the success flag. Slot 1 stays null unless the query succeeded, and
		// handleMessage casts slot 1 only on success.
		Object objs[] = new Object[2];
		objs[0] = Boolean.valueOf(entity.success);
		objs[1] = null;
		if( entity.success )
			objs[1] = entity.mType;
		activity.sendMessage(HandlerUtil.obtainMessage(ShowUserInfoActivity.REQUEST_QUERY_USER_INFO, objs));
	}
}
