/*
 * First screen of region picking, hosted by a GetRegionActivtiy. It builds a title bar and a list
 * whose adapter fills from stored regions; if none are stored, the adapter shows the loading view
 * and starts a background load. That load's AreaDataEvent arrives through the default EventBus on
 * the main thread and either swaps in a new adapter or shows an error that retries when tapped.
 * The located-city row is filled by a location lookup whose callback edits the row and refreshes
 * the list. Tapping the located city or a hot city finishes with its code, and tapping a province
 * opens a SelectCityFragment for it.
 */
package cn.evledex.android.calendar.userinfo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.data.eventbus.DataLoadBus;
import cn.evledex.android.calendar.data.utils.LoadDataUtils;
import cn.evledex.android.calendar.database.model.CRegionData;
import cn.evledex.android.calendar.map.ui.LocationHelper;
import cn.evledex.android.calendar.ui.widget.LoadingProgress;
import cn.evledex.android.calendar.userinfo.GetRegionActivtiy;
import cn.evledex.android.calendar.util.UiHelper;

import com.baidu.location.BDLocation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SelectProvinceFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final Integer[] footerPositions = new Integer[]{1, 3};
    /**
     * These are the header positions that addDefaultItems creates at 0 and 2; the adapter reads
     * this array to pick row types, so the two must change together.
     */
    static final Integer[] headerPositions = new Integer[]{0, 2};
    ListView listView;
    GetRegionActivtiy regionActivity;
    LoadingProgress loadingProgress;

    public static SelectProvinceFragment newInstance() {
        return new SelectProvinceFragment();
    }

    private void initListView(View root) {
        listView = (ListView) root.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);

        // Assigned before the adapter is built, because the adapter constructor calls
        // showLoadingText on this field when no regions are stored.
        loadingProgress = (LoadingProgress) root.findViewById(R.id.loading_progress);
        loadingProgress.setProgressClickListener(new AreaDataRetryListener(this));
        // While the adapter has no rows, the list shows this loading view instead, and tapping it
        // retries the load.
        listView.setEmptyView(loadingProgress);
        SelectProvinceFragment$ProviceAdapter mAdapter = new SelectProvinceFragment$ProviceAdapter(this);
        listView.setAdapter(mAdapter);
    }

    /**
     * Fills a grid with two entries: a location entry with code "0", and a placeholder that has
     * only a name.
     */
    void initGridView(GridView gridView) {
        List<CRegionData> mData = new ArrayList<>();
        CRegionData city = new CRegionData();
        city.setRegionCode("0");
        city.setRegionName(getString(R.string.app_location));
        mData.add(city);

        city = new CRegionData();
        city.setRegionName("正在定位...");
        mData.add(city);

        ArrayAdapter<CRegionData> arrayAdapter = new ArrayAdapter<>(regionActivity, R.layout.layout_gridview_item, mData);
        gridView.setAdapter(arrayAdapter);
    }

    /**
     * Each call starts its own LocationHelper. The listener writes the result into the object
     * passed in, so callers pass the very item the list displays.
     */
    void locateCity(final CRegionData city) {
        LocatedCityListener listener = new LocatedCityListener(this, city);
        LocationHelper locationHelper = new LocationHelper(regionActivity, listener);
        locationHelper.start();
    }

    private void initHeader(View view) {
        view.findViewById(R.id.title_back_image).setOnClickListener(new BackClickListener(this));

        TextView textView = (TextView) view.findViewById(R.id.title_name);
        textView.setText(R.string.app_select_city);
        UiHelper.applyTypefaceToView(regionActivity, textView);

        view.findViewById(R.id.title_right_text).setVisibility(View.GONE);

    }

    /**
     * Each grid made here forwards taps to HotCityClickListener, which finishes with the tapped
     * region's code.
     */
    final View createHotCitiesView() {
        View root = View.inflate(regionActivity, R.layout.layout_city_grid_view, null);
        GridView gridView = (GridView) root.findViewById(R.id.hot_grid_view);
        gridView.setOnItemClickListener(new HotCityClickListener(this));
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        regionActivity = (GetRegionActivtiy) activity;
        // Paired with unregister in onDetach, so events are received only while the fragment is
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_province, null);
        initHeader(root);
        initListView(root);
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus on the main thread, through its onEventMainThread naming convention, when
     * the background area load finishes. On success, a new adapter rereads the now-stored regions.
     * On failure, the loading view shows the error text, and tapping it retries through
     * AreaDataRetryListener.
     */
    public void onEventMainThread(DataLoadBus.AreaDataEvent event) {
        if (event.getSuccess()) {
            SelectProvinceFragment$ProviceAdapter mAdapter = new SelectProvinceFragment$ProviceAdapter(this);
            listView.setAdapter(mAdapter);
        } else {
            loadingProgress.showEmpty(getString(R.string.app_error_data_no_region), 0);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelectProvinceFragment$ProviceAdapter adapter = (SelectProvinceFragment$ProviceAdapter) parent.getAdapter();
        CRegionData city = (CRegionData) adapter.getItem(position);
        // Position 1 is the located-city row. TextUtils.isEmpty treats both null and "" as empty,
        // and an empty code produces the location-failed toast instead of a result.
        if (position == 1) {
            if (TextUtils.isEmpty(city.getRegionCode())) {
                UiHelper.showToastResId(regionActivity, R.string.app_location_failed);
            } else {
                regionActivity.finishWithResult(city.getRegionCode());
            }
        } else if (adapter.getItemViewType(position) == 0) {
            // Only ordinary rows (type 0) open a city list; tapping a header row does nothing.
            Fragment fragment = SelectCityFragment.newInstance(city.getRegionCode());
            regionActivity.addFragment(fragment, true);
        }
    }

    private static class AreaDataRetryListener implements LoadingProgress.onProgressClickListener {
        final SelectProvinceFragment owner;

        AreaDataRetryListener(SelectProvinceFragment fragment) {
            owner = fragment;
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public void onLoadingClick(View v) {
            owner.loadingProgress.showLoadingText(owner.getString(R.string.app_login_in_background));
            LoadDataUtils.startAreaDataThread(owner.regionActivity);

        }
    }

    private static class BackClickListener implements View.OnClickListener {
        final SelectProvinceFragment owner;

        BackClickListener(SelectProvinceFragment fragment) {
            owner = fragment;
        }

        @Override
        public void onClick(View v) {
            owner.regionActivity.onBackPressed();
        }
    }

    private static class HotCityClickListener implements AdapterView.OnItemClickListener {
        final SelectProvinceFragment owner;

        HotCityClickListener(SelectProvinceFragment fragment) {
            owner = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Serves the grids inside list rows; a null item is ignored.
            CRegionData city = (CRegionData) parent.getAdapter().getItem(position);
            if (city != null) {
                owner.regionActivity.finishWithResult(city.getRegionCode());
            }
        }
    }

    private static class LocatedCityListener implements LocationHelper.LocationFinishListener {
        final SelectProvinceFragment owner;
        final CRegionData region;

        LocatedCityListener(SelectProvinceFragment fragment, CRegionData data) {
            owner = fragment;
            region = data;
        }

        @Override
        public void onLocationFinish(BDLocation location) {
            if (location != null) {
                String cityName = location.getCity();
                region.setRegionName(cityName);
                CRegionData found = CalendarController.getRegionById(owner.regionActivity, cityName);
                if (found != null) {
                    region.copyFrom(found);
                }

                // Refreshes whichever adapter the list holds now, so the edited row is redrawn.
                ListAdapter adapter = owner.listView.getAdapter();
                if (adapter != null) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
            }
        }
    }
}
