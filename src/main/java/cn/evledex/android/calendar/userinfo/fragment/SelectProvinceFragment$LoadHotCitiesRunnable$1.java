package cn.evledex.android.calendar.userinfo.fragment;

import android.widget.ArrayAdapter;

import cn.evledex.android.calendar.R;

import java.util.List;

/**
 * Runs on the UI thread through gridView.post. With this constructor, ArrayAdapter needs the item
 * layout to be a TextView, and it labels each cell with the item's toString().
 */
class SelectProvinceFragment$LoadHotCitiesRunnable$1 implements Runnable {
    final SelectProvinceFragment$LoadHotCitiesRunnable owner;
    final List cities;

    SelectProvinceFragment$LoadHotCitiesRunnable$1(SelectProvinceFragment$LoadHotCitiesRunnable runnable, List cities) {
        owner = runnable;
        this.cities = cities;
    }

    @Override
    public void run() {
        ArrayAdapter<?> arrayAdapter = new ArrayAdapter(owner.owner.regionActivity, R.layout.layout_gridview_item, cities);
        owner.gridView.setAdapter(arrayAdapter);
    }
}
