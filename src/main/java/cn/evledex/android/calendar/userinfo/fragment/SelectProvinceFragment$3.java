package cn.evledex.android.calendar.userinfo.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.evledex.android.calendar.database.model.CRegionData;

/**
 * Hot-city grid tap: returns the tapped region's code immediately, with no city step. A null item
 * is ignored.
 */
class SelectProvinceFragment$3 implements AdapterView.OnItemClickListener {
    final SelectProvinceFragment owner;

    SelectProvinceFragment$3(SelectProvinceFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CRegionData city = (CRegionData) parent.getAdapter().getItem(position);
        if (city != null) {
            owner.regionActivity.finishWithResult(city.getRegionCode());
        }
    }
}
