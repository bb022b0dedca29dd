/*
 * Shows the second step of region picking: a list of regions under the parent code given to
 * newInstance, under a title bar whose back button defers to the activity. The host must be a
 * GetRegionActivtiy. onAttach stores the host, onCreate reads the code back from the arguments,
 * and onCreateView builds the adapter, which needs both to load regions into cities. Tapping a row
 * passes that region's code to the host's finishWithResult.
 */
package cn.evledex.android.calendar.userinfo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.database.model.CRegionData;
import cn.evledex.android.calendar.userinfo.GetRegionActivtiy;
import cn.evledex.android.calendar.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectCityFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Filled by the adapter and read by onItemClick, so list positions map one-to-one onto this
     * list.
     */
    final List<CRegionData> cities = new ArrayList<CRegionData>();
    String fatherCode;
    private ListView cityList;
    GetRegionActivtiy regionActivity;

    /**
     * The parent code travels in the arguments bundle, which the framework keeps when the fragment
     * is re-created; onCreate reads it back under the same key.
     */
    public static SelectCityFragment newInstance(String code) {

        SelectCityFragment fragment = new SelectCityFragment();
        Bundle data = new Bundle();
        data.putString("fatherCode", code);
        fragment.setArguments(data);
        return fragment;
    }

    private void initHeader(View view) {
        view.findViewById(R.id.title_back_image).setOnClickListener(new BackClickListener(this));

        TextView textView = (TextView) view.findViewById(R.id.title_name);
        textView.setText(R.string.app_select_city);
        UiHelper.applyTypefaceToView(regionActivity, textView);

        view.findViewById(R.id.title_right_text).setVisibility(View.GONE);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the fragment is attached to any other activity type.
        regionActivity = (GetRegionActivtiy) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fatherCode = getArguments().getString("fatherCode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_city, null);

        cityList = (ListView) root.findViewById(R.id.city_list_view);
        // Must come after onAttach and onCreate, because the adapter constructor reads
        // regionActivity and fatherCode.
        SelectCityFragment$ProviceAdapter adapter = new SelectCityFragment$ProviceAdapter(this);
        cityList.setAdapter(adapter);
        cityList.setOnItemClickListener(this);

        initHeader(root);

        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CRegionData city = cities.get(position);
        // The result is the tapped region's code; the host decides how to finish with it.
        regionActivity.finishWithResult(city.getRegionCode());
    }

    private static class BackClickListener implements View.OnClickListener {
        final SelectCityFragment owner;

        BackClickListener(SelectCityFragment fragment) {
            owner = fragment;
        }

        @Override
        public void onClick(View v) {
            owner.regionActivity.onBackPressed();
        }
    }
}
