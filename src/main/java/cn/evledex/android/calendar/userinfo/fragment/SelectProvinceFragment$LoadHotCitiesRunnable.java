/*
 * Builds the hot-city grid off the UI thread. run looks up each id in the comma-separated hot-city
 * preference and keeps the regions that are found. It then posts a second runnable to the grid, so
 * the adapter is created and attached on the UI thread. The inner runnable reaches the activity
 * through its owner chain.
 */
package cn.evledex.android.calendar.userinfo.fragment;

import android.widget.ArrayAdapter;
import android.widget.GridView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.data.AppConfigPref;
import cn.evledex.android.calendar.database.model.CRegionData;

import java.util.ArrayList;
import java.util.List;

class SelectProvinceFragment$LoadHotCitiesRunnable implements Runnable {
    GridView gridView;
    final SelectProvinceFragment owner;

    public SelectProvinceFragment$LoadHotCitiesRunnable(SelectProvinceFragment fragment, GridView gridView) {
        super();
        owner = fragment;
        this.gridView = gridView;
    }

    @Override
    public void run() {
        List cities = new ArrayList();
        // For example, a preference of "a,b,c" where b has no stored region gives a two-item list
        // [a, c], in preference order.
        String[] hotCities = AppConfigPref.getHotCity().split(",");
        for (String id : hotCities) {
            CRegionData city = CalendarController.getRegion(owner.regionActivity, id);
            if (city != null) {
                cities.add(city);
            }
        }

        // The adapter has to be set on the UI thread
        gridView.post(new SetHotCitiesAdapterRunnable(this, cities));
    }

    private static class SetHotCitiesAdapterRunnable implements Runnable {
        final SelectProvinceFragment$LoadHotCitiesRunnable owner;
        final List cities;

        SetHotCitiesAdapterRunnable(SelectProvinceFragment$LoadHotCitiesRunnable runnable, List cities) {
            owner = runnable;
            this.cities = cities;
        }

        @Override
        public void run() {
            // ArrayAdapter shows each item through its toString, so the grid text comes from
            // CRegionData.toString.
            ArrayAdapter<?> arrayAdapter = new ArrayAdapter(owner.owner.regionActivity, R.layout.layout_gridview_item, cities);
            owner.gridView.setAdapter(arrayAdapter);
        }
    }
}
