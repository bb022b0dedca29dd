/*
 * Backs the province list on the first region screen. When top-level regions (parent "0") are
 * already stored, the rows are a local-city header, a located-city row, a hot-city header and then
 * the provinces. Otherwise no rows are added, loading text is shown and a background area-data
 * load starts; its result event makes the fragment build a fresh adapter. Row type is chosen by
 * position against the fragment's headerPositions: headers get a section view with a divider, and
 * the other rows use RegionListItemView.
 */
package cn.evledex.android.calendar.userinfo.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.data.utils.LoadDataUtils;
import cn.evledex.android.calendar.database.model.CRegionData;
import cn.evledex.android.calendar.userinfo.widget.RegionListItemView;
import cn.evledex.android.calendar.util.UiHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class SelectProvinceFragment$ProviceAdapter extends BaseAdapter {
    /**
     * The three fixed rows come first, so positions 0 to 2 are fixed and provinces start at
     * position 3.
     */
    private final List items;
    final SelectProvinceFragment owner;

    public SelectProvinceFragment$ProviceAdapter(SelectProvinceFragment fragment) {
        super();
        items = new ArrayList();

        owner = fragment;
        List<CRegionData> mData = CalendarController.getRegionList(fragment.regionActivity, "0");
        // A null list and an empty list are treated alike: no rows, loading text, and a fresh
        // load.
        if (mData != null && !mData.isEmpty()) {
            addDefaultItems();
            items.addAll(mData);
        } else {
            fragment.loadingProgress.showLoadingText(fragment.getString(R.string.app_login_in_background));
            LoadDataUtils.startAreaDataThread(fragment.regionActivity);
        }
    }

    private void addDefaultItems() {
        CRegionData header = new CRegionData();
        header.setRegionName(owner.regionActivity.getString(R.string.app_local_city));
        items.add(header);

        CRegionData city = new CRegionData();
        city.setRegionName("正在定位...");
        items.add(city);
        // The placeholder object itself is handed to the locator, so the location callback edits
        // this very row and then refreshes the list.
        owner.locateCity(city);

        header = new CRegionData();
        header.setRegionName(owner.regionActivity.getString(R.string.app_hot_city));
        items.add(header);
    }

    // Section header with a one-pixel divider above it
    private ViewGroup createSectionView() {
        View root = View.inflate(owner.regionActivity, R.layout.region_grid_section, null);
        UiHelper.applyTypeface(owner.regionActivity, (ViewGroup) root);

        View line = new View(owner.regionActivity);
        line.setBackgroundColor(owner.regionActivity.getResources().getColor(R.color.black1));
        // The height is 1 raw pixel, not dp, so the divider is one pixel thick at every screen
        // density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        LinearLayout layout = new LinearLayout(owner.regionActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(line, params);
        layout.addView(root);
        return layout;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((long) position);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 2 are the two headers that addDefaultItems places. For example, position
        // 2 gives type 1, and position 3 (the first province) gives type 0. The position is boxed
        // so that contains can match the Integer array.
        List list = Arrays.asList(SelectProvinceFragment.headerPositions);
        return (!list.contains(Integer.valueOf(position)) ? 0 : 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RegionListItemView itemView;
        CRegionData item = (CRegionData) items.get(position);
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    itemView = new RegionListItemView(owner.regionActivity);
                    convertView = itemView;
                } else {
                    itemView = ((RegionListItemView) convertView);
                }

                // Position 1 is the located-city row, which picks a result directly instead of
                // opening a sub-list, so it has no arrow. Both branches set the visibility because
                // a recycled view keeps its previous state.
                if (position == 1) {
                    itemView.setArrowsVisibility(View.GONE);
                } else {
                    itemView.setArrowsVisibility(View.VISIBLE);
                }

                itemView.setRegionName(item.getRegionName());
                break;
            case 1:
                if (convertView == null) {
                    convertView = createSectionView();
                }
                TextView textView = ((TextView) convertView.findViewById(R.id.region_group_header));
                textView.setText(item.getRegionName());
                break;
            case 2:
                if (convertView == null) {
                    convertView = owner.createHotCitiesView();
                }
                GridView gridView = ((GridView) convertView.findViewById(R.id.hot_grid_view));
                if (position == 1) {
                    owner.initGridView(gridView);
                    break;
                } else {
                    new Thread(new SelectProvinceFragment$LoadHotCitiesRunnable(owner, gridView)).start();
                    break;
                }
            default:
                break;
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Declares the number of view types, so ListView keeps a separate recycle pool for each
        // type that getItemViewType reports.
        return 3;
    }
}
