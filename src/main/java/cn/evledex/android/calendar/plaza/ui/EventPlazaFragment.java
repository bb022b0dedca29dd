/*
 * Shows a pull-to-refresh list of public events near the user and lets them filter it by region,
 * expiry and sort order. Every filter choice, location fix and page cursor is written into one
 * shared request builder, and loadEvents sends a query built from it. Network and cache results
 * arrive on background threads and reach the list as MSG_REFRESH_NOTIFY or MSG_NETWORK_ERROR
 * messages, which handleMessage applies on the UI side. The region popup is built once per view,
 * filled with hot cities by HotCityLoader, and also updated by location callbacks, while EventBus
 * delivers newly created events and hot-data load results.
 */
package cn.evledex.android.calendar.plaza.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.data.AppConfigPref;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.data.account.LoginUtils;
import cn.evledex.android.calendar.data.eventbus.DataLoadBus;
import cn.evledex.android.calendar.data.utils.LoadDataUtils;
import cn.evledex.android.calendar.database.model.CRegionData;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.db.EventDBManager;
import cn.evledex.android.calendar.event.eventbus.EventCreateEvent;
import cn.evledex.android.calendar.event.ui.CreateEventActivity;
import cn.evledex.android.calendar.main.ui.CalMainActivity;
import cn.evledex.android.calendar.main.ui.fragment.TabFragment;
import cn.evledex.android.calendar.map.ui.LocationHelper;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.plaza.net.PublicEventItem;
import cn.evledex.android.calendar.plaza.net.QueryEventPlazaParser;
import cn.evledex.android.calendar.plaza.net.QueryEventPlazaReqWrapper;
import cn.evledex.android.calendar.plaza.net.QueryEventPlazaRequest;
import cn.evledex.android.calendar.plaza.net.QueryEventPlazaRequest$RequestBuilder;
import cn.evledex.android.calendar.plaza.net.SendUserGeoEntity;
import cn.evledex.android.calendar.plaza.net.SendUserGeoRequest;
import cn.evledex.android.calendar.plaza.ui.widget.ListPopupWindow;
import cn.evledex.android.calendar.plaza.util.PlazaUtils;
import cn.evledex.android.calendar.plaza.util.PopupWindowUtils;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.calendar.tasks.CalendarThreadFactory;
import cn.evledex.android.calendar.ui.popup.PopupMenu;
import cn.evledex.android.calendar.ui.popup.PopupMenuItem;
import cn.evledex.android.calendar.ui.widget.ListFooterLoadView;
import cn.evledex.android.calendar.ui.widget.LoadingProgress;
import cn.evledex.android.calendar.ui.widget.PullRefreshListView;
import cn.evledex.android.calendar.userinfo.GetRegionActivtiy;
import cn.evledex.android.calendar.userinfo.LoginActivity;
import cn.evledex.android.calendar.util.ActivityJumpUtil;
import cn.evledex.android.calendar.util.AndroidFileUtils;
import cn.evledex.android.calendar.util.BitmapUtils;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.LocationPointUtils;
import cn.evledex.android.calendar.util.MobclickAgentUtils;
import cn.evledex.android.calendar.util.SetUtil;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.volley.CalListener;
import cn.evledex.android.calendar.volley.CalListenerError;
import cn.evledex.android.calendar.volley.VolleyRequestQueue;
import cn.evledex.android.library.util.EvtLog;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.google.zxing.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventPlazaFragment extends TabFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Instance field used as the log tag by every log call in this class and its inner classes.
     */
    private final String logTag = "EventPlazaFragment";

    /**
     * Set in onAttach and used as the context for nearly every helper call, so it must not be read
     * before attachment.
     */
    CalMainActivity mainActivity;

    TextView regionText, expireText, sortText;

    PullRefreshListView listView;
    PublicEventAdapter adapter;
    ListFooterLoadView footerView;
    private LoadingProgress loadingView;
    /**
     * Shared mutable query state: filters, coordinates and the paging cursors index, createTime
     * and distance. Listeners receive this same object, so cursor updates they make carry into the
     * next loadEvents call.
     */
    QueryEventPlazaRequest$RequestBuilder requestBuilder;
    /**
     * Timestamp of the most recently queued query, which EventPlazaCalListener compares against
     * before applying a response.
     */
    long lastRequestTime;

    private String[] expireNames;
    private String[] sortNames;
    /**
     * Region resolved from the device location; null until a fix maps to a known region, which
     * decides what the popup's location entry does when tapped.
     */
    CRegionData currentRegion;    //当前地理位置所在的城市
    /**
     * Shared between HotCityLoader's background thread and the grid adapter built in
     * handleMessage, so grid positions index straight into this list.
     */
    final List<CRegionData> hotRegions = new ArrayList<CRegionData>();
    PopupWindow regionPopup;
    private ImageView menuButton;
    /**
     * Holds the wrapper of the latest query; replaced on every loadEvents call.
     */
    QueryEventPlazaReqWrapper queryWrapper;

    @Override
    public void onAttach(Activity activity) {
        // The string arrays and the default builder are prepared here because initViews and every
        // filter handler read them once the view exists.
        super.onAttach(activity);
        mainActivity = (CalMainActivity) activity;
        Resources resources = getResources();
        expireNames = resources.getStringArray(R.array.plaza_filter_expires);
        sortNames = resources.getStringArray(R.array.plaza_filter_orderby);
        requestBuilder = createDefaultRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and paired with the unregister in onDestroy,
        // so bus events keep arriving even while the view is gone.
        EventBus.getDefault().register(EventPlazaFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plaza, null);
        // initViews reads expireNames and sortNames, which onAttach has already loaded.
        initViews(view, inflater);
        // The popup has to exist before locateUser starts, because its location callback writes
        // into the popup's content view.
        regionPopup = createRegionPopup();
        // Cached results load on a background thread and are posted as a first page, so earlier
        // data can show before the network reply.
        new CalendarThreadFactory().newThread(new LoadCacheDataTask()).start();
        locateUser();
        UiHelper.applyTypeface(mainActivity, (ViewGroup) view);
        return view;
    }

    private void initViews(View view, LayoutInflater inflater) {
        initTitleBar(view);
        view.findViewById(R.id.plaza_region).setOnClickListener(this);
        view.findViewById(R.id.plaza_filter_expire).setOnClickListener(this);
        view.findViewById(R.id.plaza_filter_sort).setOnClickListener(this);

        regionText = (TextView) view.findViewById(R.id.plaza_filter_region_text);
        expireText = (TextView) view.findViewById(R.id.plaza_filter_expire_text);
        // The tag stores the selected index; setExpireFilter and onClick compare against it and
        // cast it back to Integer, so it must always be set to an int.
        expireText.setText(expireNames[0]);
        expireText.setTag(0);
        sortText = (TextView) view.findViewById(R.id.plaza_filter_sort_text);
        sortText.setText(sortNames[0]);
        sortText.setTag(0);

        initListView(view, inflater);
    }

    private void initTitleBar(View parent) {
        View backButton = parent.findViewById(R.id.title_back_layout);
        // INVISIBLE rather than GONE keeps the space the back button takes, so the title keeps its
        // position.
        backButton.setVisibility(View.INVISIBLE);

        TextView titleView = (TextView) parent.findViewById(R.id.title);
        titleView.setText(R.string.plaza_title);

        menuButton = (ImageView) parent.findViewById(R.id.title_right_text);
        menuButton.setImageDrawable(getResources().getDrawable(R.drawable.title_add_icon_selector));
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddMenu();
            }
        });
    }

    private void initListView(View parent, LayoutInflater inflater) {
        listView = (PullRefreshListView) parent.findViewById(R.id.pull_to_refresh_listview);
        listView.setOnItemClickListener(EventPlazaFragment.this);
        // Worked example: at density 3.0 the bottom footer height is 15 * 3.0 / 1.5 = 30 px, and
        // at density 1.5 it is 15 px.
        listView.setTopHeadHeight(0);
        listView.setBottomFooterHeight((int) (15 * getResources().getDisplayMetrics().density / 1.5f));
        adapter = new PublicEventAdapter(mainActivity);
        listView.setAdapter(adapter);
        // The pull-to-refresh action fetches a fresh location first; refreshUserLocation then
        // reloads the first page.
        listView.setTask(new Runnable() {
            @Override
            public void run() {
                refreshUserLocation();
            }
        });
        View headRefreshView = inflater.inflate(R.layout.classic_head_refresh_layout, null);
        headRefreshView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_header_height)));
        listView.setPullnReleaseHintView(headRefreshView);
        listView.setHeaderBackgroudColor(getResources().getColor(R.color.soft_gray));

        footerView = (ListFooterLoadView) inflater.inflate(R.layout.list_item_load_data_footer, null);
        // The footer starts idle, and the scroll listener only starts loading the next page while
        // its status is 0.
        footerView.showIdle();
        footerView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ListFooterLoadView clickFooterView = (ListFooterLoadView) v;
                int footerStatus = clickFooterView.getStatus();
                // Only statuses 2 and 3 start a new load on click; any other status ignores the
                // click, so a load cannot start twice.
                if (footerStatus == 2 || footerStatus == 3) {
                    clickFooterView.showLoading();
                    loadEvents();
                }
            }
        });
        listView.addFooterView(footerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Acts only once at least one data row is laid out besides the header and footer
                // views, so an empty list never triggers paging.
                if (listView.getChildCount() > listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                    if (footerView.getParent() == listView) {
                        // Loads the next page when the footer is attached to the list, its status
                        // is 0, and the first visible row is past the headers; showLoading goes
                        // first so later scroll callbacks skip it.
                        if (footerView.getStatus() == 0
                                && listView.getFirstVisiblePosition() > listView.getHeaderViewsCount()) {
                            footerView.showLoading();
                            Log.d(logTag, "滚动加载更多");
                            loadEvents();
                        }
                    } else {
                        // When the footer is not attached to the list, statuses 2 and 3 are reset
                        // to idle.
                        if (footerView.getStatus() == 2 || footerView.getStatus() == 3) {
                            footerView.showIdle();
                        }
                    }
                }
            }
        });
        loadingView = (LoadingProgress) parent.findViewById(R.id.loading_progress);
        loadingView.showLoadingText(getResources().getString(R.string.loading_data_hint));
        loadingView.setProgressClickListener(new LoadingProgress.onProgressClickListener() {
            public void onLoadingClick(View view) {
                // Both click paths retry with a cleared list, so a failed first load can be
                // started again from the empty view.
                reloadData(true);
            }

            public void onClick(View view) {
                reloadData(true);
            }
        });
        // The loading view is the list's empty view, so its loading, empty and error texts only
        // show while the adapter holds no items.
        listView.setEmptyView(loadingView);
    }

    private void locateUser() {
        // Runs once per created view. A fix stores coordinates in the request, records
        // currentRegion when the city matches a known region, reloads without clearing the list,
        // caches the point and may upload it; a failed fix only updates the popup text.
        LocationHelper locationHelper = new LocationHelper(mainActivity, new LocationHelper.LocationFinishListener() {
            public void onLocationFinish(BDLocation location) {
                final TextView locRegionText = (TextView) regionPopup.getContentView().findViewById(R.id.plaza_filter_region_location);
                if (null != location) {
                    EvtLog.info(logTag, "定位成功 ----> 经纬度：" + location.getLongitude()
                            + ", " + location.getLatitude() + " 城市：" + location.getCity());

                    //将经纬度作为请求参数
                    requestBuilder.longitude = location.getLongitude();
                    requestBuilder.latitude = location.getLatitude();
                    String city = location.getCity();

                    CRegionData region = CalendarController.getRegionById(mainActivity, city);
                    if (null != region) {
                        currentRegion = region;
                        locRegionText.setText(region.getRegionName());
                    }
                    // Passing false keeps the cached items on screen until the located first page
                    // replaces them in handleMessage.
                    reloadData(false);
                    //缓存地理位置
                    LocationPointUtils.saveLocation(location.getLongitude(), location.getLatitude());
                    uploadUserGeo();
                } else {
                    locRegionText.setText(R.string.location_fail);
                }
                // Re-enabled on both outcomes, matching locateRegionForPopup, which disables the
                // entry while a lookup runs.
                locRegionText.setEnabled(true);
            }
        });
        locationHelper.start();
    }

    /**
     * Locates only to fill the popup's location entry and currentRegion; unlike locateUser it
     * leaves the request coordinates alone and does not reload.
     */
    private void locateRegionForPopup() {
        final TextView locRegionText = (TextView) regionPopup.getContentView().findViewById(R.id.plaza_filter_region_location);
        // Disabled while locating so repeated taps cannot start overlapping lookups; the callback
        // enables it again on success and on failure.
        locRegionText.setEnabled(false);
        locRegionText.setText(R.string.locating_ing);
        LocationHelper locationHelper = new LocationHelper(mainActivity, new LocationHelper.LocationFinishListener() {
            public void onLocationFinish(BDLocation location) {
                if (null != location) {
                    EvtLog.info(logTag, "定位成功 ----> 经纬度：" + location.getLongitude()
                            + ", " + location.getLatitude() + " 城市：" + location.getCity());
                    String city = location.getCity();

                    CRegionData region = CalendarController.getRegionById(mainActivity, city);
                    if (null != region) {
                        currentRegion = region;
                        locRegionText.setText(region.getRegionName());
                    }
                    //缓存地理位置
                    LocationPointUtils.saveLocation(location.getLongitude(), location.getLatitude());
                } else {
                    locRegionText.setText(R.string.location_fail);
                }
                locRegionText.setEnabled(true);
            }
        });
        locationHelper.start();
    }

    /**
     * 下拉刷新时刷新位置
     */
    final void refreshUserLocation() {
        // A failed fix keeps the previous coordinates in the builder, but the reload below still
        // runs so the pull-to-refresh gesture always finishes.
        LocationHelper locationHelper = new LocationHelper(mainActivity, new LocationHelper.LocationFinishListener() {
            public void onLocationFinish(BDLocation location) {
                if (null != location) {
                    EvtLog.info(logTag, "定位成功 ----> 经纬度：" + location.getLongitude()
                            + ", " + location.getLatitude() + " 城市：" + location.getCity());

                    //将经纬度作为请求参数
                    requestBuilder.longitude = location.getLongitude();
                    requestBuilder.latitude = location.getLatitude();
                    LocationPointUtils.saveLocation(location.getLongitude(), location.getLatitude());
                }
                reloadData(false);
            }
        });
        locationHelper.start();
    }

    /**
     * Every call builds a new wrapper, listener and request from the current builder state, so
     * filter and cursor values are captured when the call is made.
     */
    final void loadEvents() {
        queryWrapper = new QueryEventPlazaReqWrapper(mainActivity,
                new EventPlazaCalListener(requestBuilder), new EventPlazaCalListenerError());
        QueryEventPlazaRequest reqWrapper = new QueryEventPlazaRequest(requestBuilder);
        queryWrapper.setRequest(reqWrapper);
        VolleyRequestQueue.getQueue().add(queryWrapper.buildRequest());
        // Recorded from the request just queued; the listener drops a response when the stored
        // wrapper's request timestamp differs from this value.
        lastRequestTime = reqWrapper.getTimestamp();
    }

    /**
     * 上传经纬度，仅在用户已登录时上传
     */
    final void uploadUserGeo() {
        // Uploads the builder's current coordinates only for a valid logged-in account and at most
        // once per hour.
        CalAccount account = CalAccountSharedPrefUtils.loadAccount(mainActivity);
        boolean isUserLogined = LoginUtils.isAccountValid(mainActivity, account);
        long currentTime = System.currentTimeMillis();
        long lastLocTime = AppConfigPref.getGeoTime();
        // 3600000 ms is one hour. Example: with a saved geo time of 1000000, uploads resume only
        // once the current time is above 4600000; the time saved after sending starts the next
        // hour-long wait.
        long locTimeInterval = lastLocTime + 3600000L;
        if (isUserLogined && currentTime > locTimeInterval) {
            SendUserGeoRequest userGeoRequest = new SendUserGeoRequest(requestBuilder.longitude,
                    requestBuilder.latitude);
            SendUserGeoEntity userGeoEntity = new SendUserGeoEntity(mainActivity, new CommonParser(), null);
            userGeoEntity.setRequestObj(userGeoRequest);
            CalendarApplication.getHttpProxy().send(userGeoEntity);
            // Saved right after send is called, without waiting for the result, so a failed upload
            // still waits out the hour.
            AppConfigPref.saveGeoTime(currentTime);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one passed to GetRegionActivtiy.start in onClick; an unknown
        // region string or a missing intent leaves the filter as it is.
        if (requestCode == 0) {
            if (data != null) {
                String region = data.getStringExtra("result");
                CRegionData regionData = CalendarController.getRegion(mainActivity, region);
                if (regionData != null) {
                    applyRegion(regionData);
                }
            }
        }
    }

    /**
     * One method serves both the expire and sort filters; the anchor view's id, captured in a
     * final local, decides which filter a row click updates.
     */
    private void showFilterPopup(View filterView, String[] dataSet, int selectedPosition) {
        List<String> dataList = Arrays.asList(dataSet);
        final ListPopupAdapter adapter = new ListPopupAdapter(mainActivity, dataList);
        adapter.setSelectedPosition(selectedPosition);
        final int id = filterView.getId();
        ListPopupWindow popupWindow = new ListPopupWindow(mainActivity);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                if (id == R.id.plaza_filter_expire) {
                    setExpireFilter(position);
                    // The row click and the dismiss listener both clear the selected state, so the
                    // header text is unhighlighted however the popup closes.
                    expireText.setSelected(false);
                } else if (id == R.id.plaza_filter_sort) {
                    setSortFilter(position);
                    sortText.setSelected(false);
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (id == R.id.plaza_filter_expire) {
                    expireText.setSelected(false);
                } else if (id == R.id.plaza_filter_sort) {
                    sortText.setSelected(false);
                }
            }
        });
        popupWindow.setAdapter(adapter);
        popupWindow.setAnchorView(filterView);
        popupWindow.show();
    }

    private void setExpireFilter(int position) {
        EvtLog.debug(logTag, "过期选择： " + position);
        // Choosing the entry already selected does nothing, which avoids a needless reload.
        if (position != (Integer) expireText.getTag()) {
            // Positions outside expireNames leave the text and tag unchanged, and positions above
            // 2 leave expireStatus unchanged, yet a reload still follows.
            if (position < expireNames.length) {
                expireText.setText(expireNames[position]);
                expireText.setTag(position);
            }
            // Menu positions 0, 1 and 2 map to expireStatus 1, 2 and 3.
            switch (position) {
                case 0:
                    requestBuilder.expireStatus = 1;
                    break;
                case 1:
                    requestBuilder.expireStatus = 2;
                    break;
                case 2:
                    requestBuilder.expireStatus = 3;
                    break;
                default:
                    break;
            }
            // true clears the list at once, since items from the old filter no longer match.
            reloadData(true);
        }
    }

    private void setSortFilter(int position) {
        EvtLog.debug(logTag, "排序选择：" + position);
        // Same guard as setExpireFilter: reselecting the current sort returns without a reload.
        if ((Integer) sortText.getTag() != position) {
            if (position < sortNames.length) {
                sortText.setText(sortNames[position]);
                sortText.setTag(position);
            }
            // Position 0 maps to sortType 1 (publish time) and position 1 to sortType 2
            // (distance), which sets the paging cursor EventPlazaCalListener uses.
            switch (position) {
                case 0:
                    requestBuilder.sortType = 1;
                    break;
                case 1:
                    requestBuilder.sortType = 2;
                    break;
                default:
                    break;
            }
            reloadData(true);
        }
    }

    private PopupWindow createRegionPopup() {
        View contentView = View.inflate(mainActivity, R.layout.popup_plaza_region, null);
        UiHelper.applyTypeface(mainActivity, (ViewGroup) contentView);
        GridView gridView = (GridView) contentView.findViewById(R.id.plaza_region_grid);
        // Built once per view and reused; the grid stays empty until MSG_REGION_NOTIFY attaches an
        // adapter over hotRegions.
        final PopupWindow regionPopup = new PopupWindow(mainActivity);
        regionPopup.setAnimationStyle(0);
        regionPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        regionPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The content is wrapped with a dismiss area, and together with the MATCH_PARENT size the
        // popup covers the whole window.
        regionPopup.setContentView(PopupWindowUtils.wrapWithDismissArea(mainActivity, contentView, regionPopup));
        regionPopup.setBackgroundDrawable(new ColorDrawable());
        // Focusable so the popup takes input focus while it is shown.
        regionPopup.setFocusable(true);
        regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                regionText.setSelected(false);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions line up with hotRegions because the grid adapter is built directly on
                // that list.
                CRegionData regionData = hotRegions.get(position);
                applyRegion(regionData);
                regionPopup.dismiss();
            }
        });
        // These three entries go to the fragment's onClick, which handles them alongside the
        // filter headers.
        contentView.findViewById(R.id.region_more).setOnClickListener(this);
        contentView.findViewById(R.id.region_location_select).setOnClickListener(this);
        contentView.findViewById(R.id.plaza_filter_region_location).setOnClickListener(this);
        return regionPopup;
    }

    private void applyRegion(CRegionData regionData) {
        // Applying the region already in the filter is a no-op; otherwise the header text and
        // regionCode change and the list is cleared and reloaded.
        if (!regionData.getRegionCode().equals(requestBuilder.regionCode)) {
            regionText.setText(regionData.getRegionName());
            requestBuilder.regionCode = regionData.getRegionCode();
            reloadData(true);
        }
    }

    /**
     * Reads the saved event from the local database and puts it at the top of the list without a
     * network round trip; an unknown gid adds nothing.
     */
    private void addEventToList(String eventGid) {
        CEvent event = EventDBManager.getEventByGid(mainActivity, eventGid);
        if (null != event) {
            PublicEventItem publicEventItem = PlazaUtils.toPublicEventItem(event);
            if (null != adapter) {
                adapter.prependItem(publicEventItem);
            }
        }
    }

    /**
     * Resetting the three cursors to 0 makes the next listener treat the reply as a first page.
     * With showAnimator false the old rows stay visible until the reply replaces them.
     */
    private void reloadData(boolean showAnimator) {
        requestBuilder.createTime = 0;
        requestBuilder.distance = 0d;
        requestBuilder.index = 0;
        loadingView.showLoadingText(getResources().getString(R.string.loading_data_hint));
        if (showAnimator) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
        loadEvents();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(EventPlazaFragment.this);
        // Unregisters before the superclass call, matching the register in onCreate.
        super.onDestroy();
    }

    /**
     * Runs on the main thread as greenrobot's onEventMainThread convention gives.
     */
    public void onEventMainThread(EventCreateEvent event) {
        EvtLog.debug(logTag, "活动创建成功：" + event.getValue());
        final String filterRegionCode = requestBuilder.regionCode;
        // Adds the new event only when the filter is the default region "0" set in
        // createDefaultRequest or equals the located region. Example: filter "0" always adds; a
        // filter of another city's code adds nothing.
        if ((currentRegion != null && currentRegion.getRegionCode().equals(filterRegionCode))
                || filterRegionCode.equals("0")) {
            addEventToList(event.getValue());
        }
    }

    /**
     * Runs on the posting thread; on success it starts HotCityLoader, which picks up the hot-city
     * list this load has just stored.
     */
    public void onEvent(DataLoadBus.HotDataEvent event) {
        if (event.getSuccess()) {
            new Thread(new HotCityLoader()).start();
        }
    }

    /**
     * 加载配置中的热点城市
     */
    class HotCityLoader implements Runnable {

        public void run() {
            // Synchronised on the shared list so two loaders started by quick taps cannot fill it
            // twice; once filled, later runs do nothing.
            synchronized (hotRegions) {
            if (hotRegions.isEmpty()) {
                String hotReginStr = AppConfigPref.getHotCity();
                // The config value is a comma-separated list of region keys; keys that
                // CalendarController cannot resolve are skipped.
                String[] hotRegionArr = hotReginStr.split(",");
                hotRegions.clear();
                for (String arr_s : hotRegionArr) {
                    CRegionData data = CalendarController.getRegion(mainActivity, arr_s);
                    if (null != data) {
                        hotRegions.add(data);
                    }
                }
                // The grid is only rebuilt when at least one region resolved; an all-invalid list
                // leaves the popup grid as it was.
                if (!hotRegions.isEmpty()) {
                    handler.sendEmptyMessage(MSG_REGION_NOTIFY);
                }
            }
            }
        }
    }

    /**
     * Defaults: expireStatus 1 and sortType 1, matching the first entries of both menus,
     * regionCode "0", and pageSize from Constants.defaultLimit.
     */
    private QueryEventPlazaRequest$RequestBuilder createDefaultRequest() {
        QueryEventPlazaRequest$RequestBuilder builder = new QueryEventPlazaRequest$RequestBuilder();
        builder.expireStatus = 1;
        builder.sortType = 1;      //默认发布时间排序
        builder.regionCode = "0";
        builder.pageSize = Constants.defaultLimit;
        return builder;
    }

    final void showAddMenu() {
        PopupMenuItem createItem = new PopupMenuItem();
        createItem.setId(1).setTitle(mainActivity,
                R.string.event_info_create_activity_title).setIcon(mainActivity, R.drawable.ic_add_activity);

        PopupMenuItem scanItem = new PopupMenuItem();
        scanItem.setId(2).setTitle(mainActivity,
                R.string.add_calendar_event_scan).setIcon(mainActivity, R.drawable.ic_activity_scan);

        PopupMenu popupMenu = new PopupMenu(mainActivity);
        popupMenu.addItem(createItem);
        popupMenu.addItem(scanItem);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(int type) {
                // Item id 1 is the create-event entry built above; any id other than 1 and 2 is
                // ignored.
                if (type == 1) {
                    onAddEventClick();
                } else if (type == 2) {
                    CaptureActivity.a(mainActivity);
                }
            }
        });
        popupMenu.show(menuButton);
    }

    final void onAddEventClick() {
        MobclickAgentUtils.recordClickEvent(mainActivity, "um_click_add_event");
        // Logged-out users go to login instead of the create screen; a logged-in user gets a new
        // event starting from the current time.
        if (!mainActivity.isLoggedIn()) {
            LoginActivity.start(mainActivity);
        } else {
            Calendar calendar = Calendar.getInstance();
            CreateEventActivity.startWithCalendar(mainActivity, calendar);
        }
    }

    @Override
    public void scrollToTop() {
        // Guarded because the tab can be asked to scroll before the view and its list exist.
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the parent's adapter rather than the field, so header and footer
        // offsets are counted; the footer row yields null and is skipped.
        PublicEventItem item = (PublicEventItem) parent.getAdapter().getItem(position);
        if (null != item) {
            ActivityJumpUtil.openEventWithSign(mainActivity, item.gid, item.eventSign);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plaza_region:
                regionPopup.showAsDropDown(v, 0, 1);
                regionText.setSelected(true);
                // With no hot-city config stored yet, the hot data is fetched and the HotDataEvent
                // handler starts the loader; otherwise the loader runs at once.
                if (TextUtils.isEmpty(AppConfigPref.getHotCity())) {
                    LoadDataUtils.loadHotData(mainActivity);
                } else {
                    new Thread(new HotCityLoader()).start();
                }
                break;
            case R.id.plaza_filter_expire:
                showFilterPopup(v, expireNames, ((Integer) expireText.getTag()));
                expireText.setSelected(true);
                break;
            case R.id.plaza_filter_sort:
                CRegionData.createDefault(mainActivity);
                showFilterPopup(v, sortNames, ((Integer) sortText.getTag()));
                sortText.setSelected(true);
                break;
            case R.id.region_location_select:
                applyRegion(CRegionData.createDefault(mainActivity));
                regionPopup.dismiss();
                break;
            case R.id.plaza_filter_region_location:
                // With no located region yet, tapping starts a lookup and leaves the popup open;
                // once a region is known, tapping applies it and closes the popup.
                if (currentRegion == null) {
                    locateRegionForPopup();
                } else {
                    applyRegion(currentRegion);
                    regionPopup.dismiss();
                }
                break;
            case R.id.region_more:
                // Request code 0 is matched in onActivityResult, which applies the chosen region.
                GetRegionActivtiy.start(EventPlazaFragment.this, 0);
                regionPopup.dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Message codes posted from background threads and consumed by handleMessage.
     */
    private static final int MSG_REFRESH_NOTIFY = 16;    //刷新列表
    private static final int MSG_NETWORK_ERROR = 17;    //网络请求错误
    private static final int MSG_REGION_NOTIFY = 18;

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_NOTIFY:
                Object[] refreshParams = (Object[]) msg.obj;
                // msg.obj is an Object[] of {Boolean isFirstPage, ArrayList of items}, as built by
                // LoadCacheDataTask and EventPlazaCalListener.
                boolean isFirstPage = (Boolean) refreshParams[0];
                @SuppressWarnings("unchecked") List<PublicEventItem> dataList = (ArrayList<PublicEventItem>) refreshParams[1];
                // A first page replaces the list and ends the pull-to-refresh; a later page either
                // appends rows or, when empty, marks the footer as reaching the end.
                if (isFirstPage) {
                    listView.onRefreshComplete();
                    adapter.clearItems();
                    adapter.addItems(dataList);
                } else {
                    if (dataList.isEmpty()) {
                        footerView.showEnd();
                    } else {
                        footerView.showIdle();
                        adapter.addItems(dataList);
                    }
                }
                //数据加载完后，更新index的值
                requestBuilder.index = adapter.getCount();
                String noDataMsg = getActivity().getString(R.string.no_data_hint);
                // Only visible while the list is empty, because the loading view is the list's
                // empty view.
                loadingView.showEmpty(noDataMsg, R.drawable.bg_no_event);
                break;
            case MSG_NETWORK_ERROR:
                listView.onRefreshComplete();
                // With nothing shown, the error goes in the empty view; with rows already shown, a
                // toast appears and the footer shows its error state for a retry tap.
                if (adapter.isListEmpty()) {
                    String error_msg = getActivity().getString(R.string.network_exception);
                    loadingView.showEmpty(error_msg, 0);
                } else {
                    UiHelper.showToastResId(getActivity(), R.string.list_load_footer_error);
                    footerView.showError();
                }
                break;
            case MSG_REGION_NOTIFY:
                View popView = regionPopup.getContentView();
                // The popup's content view is the wrapper set in createRegionPopup, and the grid
                // is looked up inside it.
                if (null != popView) {
                    GridView regionGrid = (GridView) popView.findViewById(R.id.plaza_region_grid);
                    ArrayAdapter<CRegionData> gridAdapter = new ArrayAdapter<CRegionData>(mainActivity,
                            R.layout.grid_plaza_region_item, hotRegions);
                    regionGrid.setAdapter(gridAdapter);
                    UiHelper.applyTypeface(mainActivity, regionGrid);
                }
                break;
        }
    }

    private class EventPlazaCalListenerError extends CalListenerError {
        public void onErrorResponse(VolleyError volleyError) {
            super.onErrorResponse(volleyError);
            Message msg = HandlerUtil.obtainMessage(MSG_NETWORK_ERROR, null);
            // Only posts a message; handleMessage does the UI work on the handler's thread.
            sendMessage(msg);
        }
    }

    private class LoadCacheDataTask extends CalendarRunnable {

        public void runImpl() {
            // Reads the last first-page response that EventPlazaCalListener wrote under the same
            // "plaza_data" name.
            String cacheData = AndroidFileUtils.readFile(mainActivity, "plaza_data");
            EvtLog.debug(logTag, "缓存数据: " + cacheData);
            QueryEventPlazaParser parser = new QueryEventPlazaParser();
            List<PublicEventItem> dataList = null;
            try {
                JSONObject jsObject = new JSONObject(cacheData);
                dataList = parser.parse(jsObject).eventItems;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (null != dataList && !dataList.isEmpty()) {
                // Posted as a first page, so a later network first page replaces these rows
                // instead of adding to them.
                Message msg = HandlerUtil.obtainMessage(MSG_REFRESH_NOTIFY, new Object[]{true, dataList});
                sendMessage(msg);
            }
        }
    }

    private class EventPlazaCalListener extends CalListener {

        private boolean isFirstPage;
        private QueryEventPlazaRequest$RequestBuilder requestBuilder;

        EventPlazaCalListener(QueryEventPlazaRequest$RequestBuilder requestBuilder) {
            this.requestBuilder = requestBuilder;
            // First-page detection depends on the sort: distance sort uses index 0 and time sort
            // uses createTime 0, the values reloadData resets.
            if (requestBuilder.sortType == 2 && requestBuilder.index == 0) {
                //按距离排序，且index=0，则为首页数据
                isFirstPage = true;
            }
            if (requestBuilder.sortType == 1 && requestBuilder.createTime == 0) {
                //按时间排序，且时间为0，则为首页数据
                isFirstPage = true;
            }
        }

        /**
         * Code 0 is handled as a successful reply; any other code posts MSG_NETWORK_ERROR.
         */
        public void onServerError(int code, String msg) {
            // A detached fragment drops the reply so no message is posted for a screen that is
            // gone.
            if (isDetached()) {
                return;
            }
            // Compares the latest wrapper's request timestamp with the one loadEvents recorded.
            if (queryWrapper.getRequest().getTimestamp() != lastRequestTime) {
                //不是同一个请求 ，return
                return;
            }
            if (code == 0) {
                @SuppressWarnings("unchecked") List<PublicEventItem> dataList = (List<PublicEventItem>) parseData(0);
                PublicEventItem lastEvent = null;
                if (!dataList.isEmpty()) {
                    lastEvent = dataList.get(dataList.size() - 1);
                }
                // The last item's sort key becomes the cursor for the next page: distance for
                // sortType 2 and createTime for sortType 1, written into the shared builder.
                if (null != lastEvent) {
                    if (requestBuilder.sortType == 2) {
                        //当按照距离排序时
                        requestBuilder.distance = lastEvent.distance;
                    } else if (requestBuilder.sortType == 1) {
                        //当按照发布时间排序时
                        requestBuilder.createTime = lastEvent.createTime;
                    }
                }
                List<PublicEventItem> newDataList = dataList;
                if (adapter != null) {
                    // Rows the adapter already holds are removed, which matters because the cached
                    // page and locally prepended events can overlap the reply.
                    newDataList = SetUtil.difference(dataList, adapter.getItems());
                }
                Message message = HandlerUtil.obtainMessage(MSG_REFRESH_NOTIFY, new Object[]{isFirstPage, newDataList});
                sendMessage(message);
                // Only first pages are cached, and the whole raw response is stored so
                // LoadCacheDataTask can parse it the same way next time.
                if (isFirstPage) {
                    String respData = getResponse().toString();
                    AndroidFileUtils.writeFile(mainActivity, "plaza_data", respData);
                }
            } else {
                Message message = HandlerUtil.obtainMessage(MSG_NETWORK_ERROR, null);
                sendMessage(message);
            }
        }
    }
}
