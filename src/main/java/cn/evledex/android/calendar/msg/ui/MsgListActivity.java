/*
 * Hosts MsgListFragment in a single fragment container and adds it only on a fresh start. On
 * recreation, the fragment manager restores the existing fragment instead.
 */
package cn.evledex.android.calendar.msg.ui;

import android.os.Bundle;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.BaseActivity;

/**
 * 消息列表界面.
 */
public class MsgListActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_fragment);

		if (findViewById(R.id.fragment_container) != null) {
			// A saved state means the fragment is being restored, so adding another would stack a
			// duplicate.
			if (savedInstanceState != null) {
				return;
			}
			MsgListFragment firstFragment = MsgListFragment.newInstance("", "");
			// This replaces the bundle from newInstance, so "param1" and "param2" reach the
			// fragment only if the intent extras carry them.
			firstFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, firstFragment).commit();
		}
	}
}
