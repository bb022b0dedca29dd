/*
 * An Android screen that lets the user pick a place on a Baidu map and hands it back to the caller
 * as a point string plus an address text. onCreate builds everything in a fixed order: the map
 * manager, the searcher, the views, the location client and its overlay, the popup, the search
 * views, and finally any point passed in the intent. Location fixes and map moves keep
 * currentCenterPoint up to date and trigger reverse geocoding, whose result fills the address
 * panel. Typing in the search box asks for suggestions, a keyword search lists POIs, and selectPoi
 * centers the map on one of them. Submitting converts the map center with
 * LocationPointUtils.transformCoordinate and returns it as the result, or returns empty strings
 * when nothing is selected.
 */
package cn.evledex.android.calendar.map.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.BaiDuMapGeneralListener;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.ui.widget.LoadingView;
import cn.evledex.android.calendar.util.LocationPointUtils;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.ImeUtil;
import cn.evledex.android.library.util.StringUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapStatus;
import com.baidu.mapapi.map.MKMapStatusChangeListener;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.MyLocationOverlay.LocationMode;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Arrays;

/**
 * 选择地理位置的界面
 *
 */
public class SelectLocationActivity extends BaseActivity implements OnClickListener,
		MKMapStatusChangeListener, MKMapViewListener, MKSearchListener {

	private ImageView backButton;
	private ImageView submitButton;
	private TextView titleText;
	private LocationClient locationClient;
	/**
	 * Comes from CalendarApplication when it holds one, otherwise it is created in
	 * obtainMapManager; ownsMapManager decides whether onDestroy destroys it.
	 */
	private BMapManager mapManager = null;
	// 标记地图管理器是否由本界面创建
	private boolean ownsMapManager = false;
	// 定位图层
	LocationData locData = null;
	/**
	 * Draws locData on mapView; a tap on it opens popupView at the current fix.
	 */
	CustomMyLocationOverlay myLocationOverlay = null;
	PopupOverlay popupOverlay = null;
	TextView popupText = null;
	View popupView = null;
	CustomLocationMapView mapView;
	MapController mapController;
	/**
	 * Its results come back through this activity's MKSearchListener callbacks: onGetAddrResult,
	 * onGetPoiResult and onGetSuggestionResult.
	 */
	MKSearch searcher;
	// 用于显示地址信息的面板
	private View addressPanel;
	private TextView addressNameText;
	private TextView addressDetailText;
	private View addressCancelView;
	// 定位图标
	private ImageView locateButton;
	// 标注中心点
	private View locationPanel;
	// 地图定位监听器
	private MyLocationListenner myListener = new MyLocationListenner();
	// 标记如果此时是在进行定位操作
	boolean locating = false;
	// 是否首次定位
	boolean isFirstLoc = true;
	// 用于输入地点的View
	ImageView clearButton = null;
	private AutoCompleteTextView searchInput = null;
	private LocationSugAdapter sugAdapter = null;
	// 用于目标地点
	GeoPoint targetPoint = null;
	// 当前中心点
	GeoPoint currentCenterPoint = null;
	// 搜索按钮
	private Button searchButton;
	// 用于显示搜索内容的View
	View searchPanel;
	private ListView searchResultList;
	private SearchLocationListAdapter searchResultAdapter;
	private LoadingView loadingView;
	// 当前城市名，用于搜索
	String city = "";
	// 当前所有的定位信息
	private String address = "";
	// 用户是否已经选择了位置
	private boolean hasSelection = false;

	/**
	 * Used only by onGetAddrResult to compare a chosen target with the map center against a
	 * threshold of 100.0, as measured by DistanceUtil.
	 */
	private double distanceBetween(GeoPoint point1, GeoPoint point2) {
		return DistanceUtil.getDistance(point1, point2);
	}

	/**
	 * 定位图层类
	 *
	 */
	class CustomMyLocationOverlay extends MyLocationOverlay {
		public CustomMyLocationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			popupText.setText(R.string.cur_point);
			popupOverlay.showPopup(popupView, new GeoPoint((int) (locData.latitude * 1e6),
					(int) (locData.longitude * 1e6)), 8);
			return true;
		}
	}

	/**
	 * 定位监听，位置更新时刷新定位图层
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			GeoPoint point = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location
					.getLongitude() * 1e6));
			// The client delivers gcj02 coordinates (set in startLocation), so each fix is
			// converted to Baidu coordinates before it is stored in locData and drawn.
			point = CoordinateConvert.fromGcjToBaidu(point);
			locData.latitude = point.getLatitudeE6() / 1e6;
			locData.longitude = point.getLongitudeE6() / 1e6;
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			myLocationOverlay.setData(locData);
			mapView.refresh();

			// 网络定位
			if (location.getLocType() == 161) {
				// city is updated only for this location type, so it stays "" until such a fix
				// arrives, and suggestion and POI searches made before then pass an empty city.
				city = location.getCity();
				EvtLog.debug(TAG, "当前城市：" + city);
			}
			// The map is recentered only when locateMe asked for it, or on the very first fix when
			// no point came from the intent or a selection; later fixes only move the marker,
			// because isFirstLoc is cleared below after every fix.
			if (locating || (isFirstLoc && targetPoint == null)) {
				EvtLog.debug("LocationOverlay", "receive location, animate to it");
				currentCenterPoint = new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6));
				mapController.animateTo(currentCenterPoint);
				locating = false;
				myLocationOverlay.setLocationMode(LocationMode.NORMAL);
				// Reverse geocoding the new center makes the address panel follow the located
				// position.
				searcher.reverseGeocode(currentCenterPoint);
			}
			isFirstLoc = false;
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private void initSearch(BMapManager manager) {
		searcher = new MKSearch();
		searcher.init(manager, this);
		// Caps each page of poiSearchInCity results at 50 POIs.
		searcher.setPoiPageCapacity(50);
	}

	/**
	 * Reuses the application-wide manager when there is one; otherwise it creates and initialises
	 * its own and sets ownsMapManager, so onDestroy destroys only a manager made here.
	 */
	private BMapManager obtainMapManager() {
		CalendarApplication app = CalendarApplication.from(this);
		BMapManager mapManager = app.getMapManager();
		if (mapManager == null) {
			mapManager = new BMapManager(getApplicationContext());
			mapManager.init(Constants.baiduApiKey, new BaiDuMapGeneralListener(SelectLocationActivity.this));
			ownsMapManager = true;
		}
		return mapManager;
	}

	/**
	 * Setting locating makes the next fix recenter the map, and clearing targetPoint lets the
	 * reverse geocode that follows always replace the shown address.
	 */
	private void locateMe() {
		locating = true;
		locationClient.requestLocation();
		targetPoint = null;
		UiHelper.showToastResId(SelectLocationActivity.this, R.string.getting_location);
	}

	/**
	 * Uses addressCancelView, so it must run after that view is found; setupViews calls it last
	 * for that reason.
	 */
	private void initMapView() {
		locateButton = (ImageView) findViewById(R.id.imageview_select_location_locate);
		locateButton.setOnClickListener(this);
		addressCancelView.setOnClickListener(this);
		mapView = (CustomLocationMapView) findViewById(R.id.mapview_select_location);
		mapController = mapView.getController();
		mapController.setZoom(14.0F);
		// 设置地图是否响应点击事件
		mapController.enableClick(true);
		mapView.setBuiltInZoomControls(false);
		mapView.regMapStatusChangeListener(this);
		mapView.regMapViewListener(mapManager, this);
		configureMapZoom();
	}

	private void configureMapZoom() {
		// 控制缩放为可以在中心点缩放
		mapController.setZoomWithTouchEventCenterEnabled(false);
		// 控制双击地图不缩放
		mapView.setDoubleClickZooming(false);
	}

	/**
	 * Needs mapView to exist, so it runs after setupViews; locData is created here before start(),
	 * so the listener never sees it as null.
	 */
	private void startLocation() {
		locationClient = new LocationClient(this);
		locData = new LocationData();
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("gcj02");// 设置坐标类型
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.start();
		// 定位图层初始化
		myLocationOverlay = new CustomMyLocationOverlay(mapView);
		myLocationOverlay.setData(locData);
		mapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		mapView.refresh();
	}

	private void initPopup() {
		// 弹出泡泡图层
		popupView = getLayoutInflater().inflate(R.layout.pop_current_loc, null);
		popupText = (TextView) popupView.findViewById(R.id.textcache);
		// The popup click only logs a debug message.
		popupOverlay = new PopupOverlay(mapView, new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				EvtLog.debug("SelectLocationActivity", "clickapoapo");
			}
		});
		mapView.setPopupOverlay(popupOverlay);
	}

	private void setupViews() {
		locationPanel = findViewById(R.id.layout_select_location_center);
		titleText = (TextView) findViewById(R.id.textview_common_title);
		backButton = (ImageView) findViewById(R.id.imageview_common_back);
		submitButton = (ImageView) findViewById(R.id.imageview_common_submit);
		backButton.setImageResource(R.drawable.ic_action_cancel);
		titleText.setText(R.string.add_location);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		addressPanel = findViewById(R.id.layout_select_location_address);
		addressNameText = (TextView) findViewById(R.id.textview_select_location_center_district);
		addressDetailText = (TextView) findViewById(R.id.textview_select_location_center_address);
		addressCancelView = findViewById(R.id.imageview_select_location_cancel);
		initMapView();
	}

	/**
	 * Expects "name\r\nDetail". For "Park\r\nNo. 1 Road" the name and detail fields get the two
	 * parts. A string without a CRLF makes names[1] throw, so the catch shows the default name and
	 * the whole string; any parts after the second are dropped.
	 */
	private void showAddress(String addressWithName) {
		hasSelection = true;
		addressPanel.setVisibility(View.VISIBLE);
		addressCancelView.setVisibility(View.VISIBLE);
		String names[];
		try {
			names = addressWithName.split("\r\n");
			addressNameText.setText(names[0]);
			addressDetailText.setText(names[1]);
		} catch (Exception e) {
			addressNameText.setText(R.string.default_address_name);
			addressDetailText.setText(addressWithName);
		}

	}

	/**
	 * Only hides the panel and clears hasSelection, so a submit then returns empty strings;
	 * address and targetPoint keep their values.
	 */
	private void hideAddress() {
		hasSelection = false;
		addressPanel.setVisibility(View.GONE);
	}

	private void initSearchViews() {
		searchButton = (Button) findViewById(R.id.layout_location_search_button);
		clearButton = (ImageView) findViewById(R.id.imageview_clear);
		searchInput = (AutoCompleteTextView) findViewById(R.id.etInput);
		// Choosing a suggestion runs doSearch on the text the view has just put into the input.
		searchInput.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int id, long position) {
				doSearch();
			}
		});
		sugAdapter = new LocationSugAdapter(this, R.layout.layout_location_item_content_sug);
		searchPanel = findViewById(R.id.layout_location_search);
		searchResultList = (ListView) findViewById(R.id.listview_search_result);
		searchResultAdapter = new SearchLocationListAdapter(SelectLocationActivity.this);
		searchResultList.setAdapter(searchResultAdapter);
		loadingView = new LoadingView(getLayoutInflater());
		loadingView.attachTo(searchResultList);
		searchInput.setAdapter(sugAdapter);
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchInput.setOnTouchListener(touchListener);
		searchInput.addTextChangedListener(textWatcher);
		// 禁止AutoCompleteTextView自己的搜索动作
		searchInput.setThreshold(Integer.MAX_VALUE);
		searchInput.setOnKeyListener(keyListener);
	}

	/**
	 * Reads the "address" and "gepPoint" extras. parsePoint yields latitude and longitude in E6
	 * form, and -1 in either marks it as invalid. A valid point is taken as gcj02 and converted to
	 * Baidu coordinates before the map moves there. Without one, any address text only pre-fills
	 * the search box.
	 */
	private void handleIntentLocation() {
		Intent intent = getIntent();
		if (intent != null) {
			String pointAndAddress = intent.getStringExtra("address");
			String point = intent.getStringExtra("gepPoint");
			EvtLog.debug("SelectLocationActivity", "初始化坐标：" + point);
			int[] coordinate = LocationPointUtils.parsePoint(point);
			int latitude = coordinate[0];
			int longitude = coordinate[1];
			if (latitude != -1 && longitude != -1) {// 存有合法的坐标
				hasSelection = true;
				targetPoint = new GeoPoint(latitude, longitude);
				targetPoint = CoordinateConvert.fromGcjToBaidu(targetPoint);
				address = pointAndAddress;
				showAddress(address);
				mapController.animateTo(targetPoint);
			} else {
				// 如果存有地址信息，填入搜索框
				if (!StringUtil.isEmpty(pointAndAddress)) {
					searchInput.setText(pointAndAddress);
					searchInput.setSelection(pointAndAddress.length());
				}
			}
		}
	}

	/**
	 * 选择某一个POI，设置地图的显示，当前的显示的地址信息更新，同时地址搜索面板被隐藏
	 */
	public void selectPoi(MKPoiInfo poiInfo) {
		if (poiInfo.pt != null) {
			ImeUtil.hideSoftInput(this);
			mapView.getController().setCenter(poiInfo.pt);
			address = joinAddressLines(poiInfo.name, poiInfo.address);
			targetPoint = poiInfo.pt;
			showAddress(address);
			hideSearchPanel();
			fillSearchInput(address);
		}
	}
	
	/**
	 * 显示地址搜索面板
	 */
	final void showSearchPanel() {
		searchButton.setVisibility(View.VISIBLE);
		searchPanel.setVisibility(View.VISIBLE);
		locationPanel.setVisibility(View.GONE);
		clearButton.setVisibility(searchInput.getText().toString().length() > 0 ? View.VISIBLE
				: View.INVISIBLE);
		loadingView.showError(getString(R.string.none_search_result_default_hint), null);
		loadingView.hideContent();
		searchInput.requestFocus();
	}
	
	private OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			showSearchPanel();
			return false;
		}
	};
	
	private OnKeyListener keyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				return true;
			}
			return false;
		}
	};
	
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence input, int arg1, int arg2, int arg3) {
			if (input.length() <= 0) {
				clearButton.setVisibility(View.INVISIBLE);
			} else if (searchPanel != null && searchPanel.getVisibility() == View.VISIBLE) {
				clearButton.setVisibility(View.VISIBLE);
				searcher.suggestionSearch(input.toString(), city);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
		}
	};

	/**
	 * Blank keywords are ignored. Otherwise the old results are cleared and the loading state is
	 * shown until onGetPoiResult fills the list or shows the error hint.
	 */
	final void doSearch() {
		String keyword = searchInput.getText().toString();
		if (!StringUtil.isEmpty(keyword)) {
			ImeUtil.hideSoftInput(SelectLocationActivity.this);
			searchResultAdapter.clear();
			loadingView.showDefault();
			EvtLog.debug("SelectLocationActivity", "search: " + keyword);
			searcher.poiSearchInCity(city, keyword);
		}
	}

	/**
	 * Puts only the first CRLF line, the POI name, into the box and moves the cursor to its end.
	 */
	private void fillSearchInput(String address) {
		// 填补搜索框
		String searchTitle = address.split("\r\n")[0];
		searchInput.setText(searchTitle);
		searchInput.setSelection(searchInput.getText().length());
	}

	/**
	 * Produces the two-line format that showAddress and fillSearchInput split on "\r\n".
	 */
	private String joinAddressLines(String name, String address) {
		return name + "\r\n" + address;
	}

	/**
	 * Also clears the suggestions, so an old dropdown does not reappear the next time the panel
	 * opens.
	 */
	private void hideSearchPanel() {
		searchPanel.setVisibility(View.GONE);
		searchButton.setVisibility(View.GONE);
		locationPanel.setVisibility(View.VISIBLE);
		clearButton.setVisibility(View.INVISIBLE);
		sugAdapter.clear();
	}

	/**
	 * With the search panel open, back only closes it; a second back finishes the screen.
	 */
	private void onBackAction() {
		if (searchPanel.getVisibility() == View.VISIBLE) {
			ImeUtil.hideSoftInput(this);
			hideSearchPanel();
		} else {
			finish();
		}
	}

	/**
	 * Submits the current map center, not targetPoint. For a center of (39915000, 116404000) in E6
	 * form, lat 39.915 and lng 116.404 go through transformCoordinate, are scaled back to E6
	 * integers, and formatted into "gepPoint". The result code is RESULT_OK even when both extras
	 * are empty.
	 */
	private void submitSelection() {
		Intent resultIntent = new Intent();
		if (hasSelection && currentCenterPoint != null) {
			EvtLog.debug("SelectLocationActivity", "mCurrentSelectedPoint：" + currentCenterPoint);
			double lat = currentCenterPoint.getLatitudeE6() / 1e6;
			double lng = currentCenterPoint.getLongitudeE6() / 1e6;
			double[] result = LocationPointUtils.transformCoordinate(lat, lng);
			EvtLog.debug("SelectLocationActivity", "提交坐标：" + Arrays.toString(result));
			GeoPoint geoPoint = new GeoPoint((int) (result[0] * 1e6),
					(int) (result[1] * 1e6));
			resultIntent.putExtra("gepPoint", LocationPointUtils.formatPoint(geoPoint.getLatitudeE6(), geoPoint
					.getLongitudeE6()));
			resultIntent.putExtra("address", address);
		} else {
			resultIntent.putExtra("gepPoint", "");
			resultIntent.putExtra("address", "");
		}
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.popup_in, R.anim.popout);
	}

	@Override
	public void onBackPressed() {
		onBackAction();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageview_select_location_locate:
				locateMe();
				break;
			case R.id.imageview_clear:
				// Clearing the text fires the textWatcher with an empty input, which hides the
				// clear button.
				searchInput.setText("");
				// 清空输入时同时清除已选地址
			case R.id.imageview_select_location_cancel:
				hideAddress();
				break;
			case R.id.imageview_common_back:
				onBackAction();
				break;
			case R.id.imageview_common_submit:
				submitSelection();
				break;
			case R.id.layout_location_search_button:
				doSearch();
				break;
		}
	}

	@Override
	public void onClickMapPoi(MapPoi poi) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_location);
		mapManager = obtainMapManager();
		initSearch(mapManager);
		setupViews();
		startLocation();
		initPopup();
		initSearchViews();
		handleIntentLocation();
		UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
	}

	@Override
	protected void onDestroy() {
		if (locationClient != null)
			locationClient.stop();
		mapView.destroy();
		searcher.destory();
		if (ownsMapManager && mapManager != null)
			mapManager.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetAddrResult(MKAddrInfo addressInfo, int error) {
		if (error != 0) {
			EvtLog.error("SelectLocationActivity", String.format("未找到地理信息，错误号：%d", error));
		} else if (addressInfo.type == MKAddrInfo.MK_REVERSEGEOCODE) {// 反地理编码结果
			if (targetPoint == null || distanceBetween(targetPoint, currentCenterPoint) > 100.0) {
				targetPoint = null;
				address = addressInfo.strAddr;
				showAddress(joinAddressLines(getString(R.string.default_address_name), address));
			}
		}
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int iError) {
	}

	@Override
	public void onGetCurrentMap(Bitmap b) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int iError) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int error) {
		if (error != 0 || result == null) {
			EvtLog.error("SelectLocationActivity", String.format("抱歉，未找到结果，错误号：%d", error));
			loadingView.showError(getString(R.string.none_search_result_default_hint), null);
			return;
		}

		if (result.getCurrentNumPois() > 0) {
			searchResultAdapter.setPois(result.getAllPoi());
		}

	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult shareUrlResult, int type, int error) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult res, int error) {
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		sugAdapter.clear();
		for (MKSuggestionInfo info : res.getAllSuggestions()) {
			if (info.key != null) {
				sugAdapter.add(info.key);
			}
		}
		sugAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
	}

	@Override
	public void onMapAnimationFinish() {
	}

	@Override
	public void onMapLoadFinish() {
	}

	@Override
	public void onMapMoveFinish() {
		searcher.reverseGeocode(currentCenterPoint);
	}

	@Override
	public void onMapStatusChange(MKMapStatus mapStatus) {
		currentCenterPoint = mapStatus.targetGeo;
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onUserInteraction() {
		if (searchInput != null) {
			searchInput.setThreshold(1);
		}
		super.onUserInteraction();
	}
}
