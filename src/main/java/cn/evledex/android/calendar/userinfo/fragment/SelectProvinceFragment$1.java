package cn.evledex.android.calendar.userinfo.fragment;

import android.view.View;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.data.utils.LoadDataUtils;
import cn.evledex.android.calendar.ui.widget.LoadingProgress;

class SelectProvinceFragment$1 implements LoadingProgress.onProgressClickListener {
    final SelectProvinceFragment owner;

    SelectProvinceFragment$1(SelectProvinceFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Retry: shows the loading text again and restarts the background area load. The outcome
     * arrives as an AreaDataEvent.
     */
    @Override
    public void onLoadingClick(View v) {
        owner.loadingProgress.showLoadingText(owner.getString(R.string.app_login_in_background));
        LoadDataUtils.startAreaDataThread(owner.regionActivity);

    }
}
