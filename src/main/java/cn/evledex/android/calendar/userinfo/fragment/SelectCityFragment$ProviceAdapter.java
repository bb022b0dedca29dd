/*
 * Lists the child regions of the owning fragment's fatherCode. The constructor reads them once
 * into the fragment's shared cities list, and both this adapter and the fragment's click handler
 * then index that list by the same position.
 */
package cn.evledex.android.calendar.userinfo.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.database.model.CRegionData;
import cn.evledex.android.calendar.userinfo.widget.RegionListItemView;

import java.util.List;

class SelectCityFragment$ProviceAdapter extends BaseAdapter {
    final SelectCityFragment owner;

    public SelectCityFragment$ProviceAdapter(SelectCityFragment fragment) {
        super();

        owner = fragment;
        // Runs on the constructing thread, and rows are appended to whatever cities already holds;
        // a null result leaves the list unchanged.
        List<CRegionData> cList = CalendarController.getRegionList(fragment.regionActivity, fragment.fatherCode);
        if (cList != null) {
            fragment.cities.addAll(cList);
        }
    }

    @Override
    public int getCount() {
        return owner.cities.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((long) position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CRegionData city = owner.cities.get(position);
        RegionListItemView view;
        // A recycled row can be cast safely here because this adapter only ever creates
        // RegionListItemView rows.
        if (convertView == null) {
            view = new RegionListItemView(owner.regionActivity);
        } else {
            view = (RegionListItemView) convertView;
        }

        view.setRegionName(city.getRegionName());
        return view;
    }
}
