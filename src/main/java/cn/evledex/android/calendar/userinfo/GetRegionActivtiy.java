/*
 * Hosts a stack of fragments in R.id.container for picking a region, starting with
 * SelectProvinceFragment, and returns the chosen string to the caller under the "result" extra.
 * addFragment pushes onto both the container and fragmentStack. Each back press pops one fragment,
 * and the activity finishes only once the stack is empty. After recreation, the stack is rebuilt
 * from the fragment manager's fragments that sit in the container.
 */
package cn.evledex.android.calendar.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.userinfo.fragment.SelectProvinceFragment;

import java.util.ArrayList;
import java.util.List;

public class GetRegionActivtiy extends BaseActivity {
	
	/**
	 * Holds the fragments in the order they were added; the last element is the one removed on
	 * back.
	 */
	private final List<Fragment> fragmentStack = new ArrayList<Fragment>();

	
	/**
	 * Both starters open this activity for a result and slide it in from the right. The Fragment
	 * version routes the result to that fragment's onActivityResult.
	 */
	public static void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, GetRegionActivtiy.class);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.slide_in_right, 0);
	}
	
	public static void start(Fragment fragment, int requestCode) {
		Activity activity = fragment.getActivity();
		Intent intent = new Intent(activity, GetRegionActivtiy.class);
		fragment.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.slide_in_right, 0);
	}
	
	public void addFragment(Fragment fragment, boolean animate) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		if (animate) {
			transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		} else {
			transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		}
		transaction.add(R.id.container, fragment);
		transaction.commit();
		fragmentStack.add(fragment);
	}
	
	private void removeFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		transaction.setCustomAnimations(0, R.anim.slide_out_right);
		transaction.remove(fragment);
		transaction.commit();
	}
	
	/**
	 * Removes every stacked fragment with its exit animation before setting RESULT_OK and the
	 * "result" extra.
	 */
	public void finishWithResult(String region) {
		for (int i = 0; i < fragmentStack.size(); i++) {
			removeFragment(fragmentStack.get(i));
		}
		Intent data = new Intent();
		data.putExtra("result", region);
		setResult(RESULT_OK, data);
		// Calls the base onBackPressed directly, because the override would pop only one fragment.
		super.onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		int count = fragmentStack.size();
		if (count > 0) {
			// For example, with province and city fragments stacked, the first back removes the
			// city fragment and keeps the activity open; the second empties the stack and finishes
			// it.
			Fragment fragment = fragmentStack.remove(count - 1);
			removeFragment(fragment);
		}
		if (fragmentStack.isEmpty()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_region);
		if (savedInstanceState == null) {
			addFragment(SelectProvinceFragment.newInstance(), false);
		} else {
			List<Fragment> restored = getSupportFragmentManager().getFragments();
			if (restored != null) {
				for (Fragment restoredFragment : restored) {
					// Only fragments in R.id.container are restored, which matches what
					// addFragment puts there.
					if (restoredFragment != null && restoredFragment.getId() == R.id.container) {
						fragmentStack.add(restoredFragment);
					}
				}
			}
		}
		setWindowStyle(1);
	}

}
