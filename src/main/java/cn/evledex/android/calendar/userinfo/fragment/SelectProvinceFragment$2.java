package cn.evledex.android.calendar.userinfo.fragment;

import android.view.View;

/**
 * Title back arrow; it acts like the system back key on the host.
 */
class SelectProvinceFragment$2 implements View.OnClickListener {
    final SelectProvinceFragment owner;

    SelectProvinceFragment$2(SelectProvinceFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.regionActivity.onBackPressed();
    }
}
