package cn.evledex.android.calendar.userinfo.fragment;

import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.database.model.CRegionData;
import cn.evledex.android.calendar.map.ui.LocationHelper;

import com.baidu.location.BDLocation;

/**
 * When location ends, this fills in the located-city row by updating the shared CRegionData in
 * place.
 */
class SelectProvinceFragment$4 implements LocationHelper.LocationFinishListener {
    final SelectProvinceFragment owner;
    final CRegionData region;

    SelectProvinceFragment$4(SelectProvinceFragment fragment, CRegionData data) {
        owner = fragment;
        region = data;
    }

    @Override
    public void onLocationFinish(BDLocation location) {
        // A null location leaves the placeholder unchanged.
        if (location != null) {
            String cityName = location.getCity();
            // The name is shown even when no stored region matches. Only a match from
            // getRegionById supplies the code that onItemClick needs.
            region.setRegionName(cityName);
            CRegionData found = CalendarController.getRegionById(owner.regionActivity, cityName);
            if (found != null) {
                region.copyFrom(found);
            }

            ListAdapter adapter = owner.listView.getAdapter();
            // Both adapters set on this list extend BaseAdapter, so the cast holds. Notifying
            // redraws the row with the new name.
            if (adapter != null) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    }
}
