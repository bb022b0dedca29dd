package cn.evledex.android.calendar.userinfo.fragment;

import android.view.View;

/**
 * Title back arrow; it acts like the system back key on the host.
 */
class SelectCityFragment$1 implements View.OnClickListener {
    final SelectCityFragment owner;

    SelectCityFragment$1(SelectCityFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.regionActivity.onBackPressed();
    }
}
