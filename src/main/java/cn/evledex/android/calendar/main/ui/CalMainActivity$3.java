package cn.evledex.android.calendar.main.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.evledex.android.calendar.main.ui.widget.SingleTabWidget$OnTabChangedListener;

class CalMainActivity$3 implements SingleTabWidget$OnTabChangedListener
{
	CalMainActivity$3( CalMainActivity activity,
			FragmentManager fragmentManager, Bundle savedInstanceState )
	{
		this.activity = activity;
		this.fragmentManager = fragmentManager;
		this.bundle = savedInstanceState;
	}

	public void onTabChanged( int tabIndex )
	{
		// Reselecting the shown tab asks its fragment to refresh instead of switching.
		if ( tabIndex == activity.currentTab )
		{
			// If user selected same tab, reset ListView position to top
			Fragment f = activity.getTabFragment( tabIndex, fragmentManager, bundle );
			if ( f instanceof CalMainActivity$OnUpdateListener )
			{
				( ( CalMainActivity$OnUpdateListener ) f ).onTabReselected( );
			}
		}
		else
		{
			activity.switchTab( bundle, tabIndex );
			// currentTab is updated after switchTab because switchTab reads it to find the
			// fragment to hide.
			activity.currentTab = tabIndex;
		}
	}

	private final CalMainActivity activity;
	private final FragmentManager fragmentManager;
	private final Bundle bundle;
}
