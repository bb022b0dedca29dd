package cn.evledex.android.calendar.userinfo;

import android.content.Context;

import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.follow.net.entity.FollowCountEntity;
import cn.evledex.android.calendar.net.model.response.CommonCountResponse;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

/**
 * Saves our own following count. It writes only when the request succeeded, has a body, and the
 * count is not negative.
 */
class ShowUserInfoActivity$11 implements IReceiverListener
{
	final ShowUserInfoActivity activity;
	final Context context;

	ShowUserInfoActivity$11( ShowUserInfoActivity activity, Context context )
	{
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onReceive( AEntity entity )
	{
		FollowCountEntity e = (FollowCountEntity)entity;
		if( e.success && e.mType != null )
		{
			int count = ((CommonCountResponse)e.mType).count;
			if( count >= 0 )
			{
				// Loads the account fresh from storage rather than using the activity's copy, so
				// other stored fields are kept.
				CalAccount account = CalAccountSharedPrefUtils.loadAccount( context );
				account.setCountFollowing( count );
				CalAccountSharedPrefUtils.saveUserInfo( context, account );
			}
		}
	}
}
