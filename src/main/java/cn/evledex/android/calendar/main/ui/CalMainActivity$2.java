package cn.evledex.android.calendar.main.ui;

import cn.evledex.android.calendar.userinfo.net.entity.LogoutEntity;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;

/**
 * Logout response listener that only logs success. Failures change nothing, because the local
 * logout has already happened.
 */
class CalMainActivity$2 implements IReceiverListener
{
	private final CalMainActivity activity;

	CalMainActivity$2( CalMainActivity activity )
	{
		this.activity = activity;
	}

	public void onReceive( AEntity entity )
	{
		LogoutEntity e = ( LogoutEntity ) entity;
		if ( e.success )
		{
			EvtLog.debug( CalMainActivity.TAG, "注销成功" );
		}
	}
}
