/*
 * Shows a destination taken from the launching Intent on a Baidu map, tracks the device position,
 * and hands a route to an external map app. MyLocationListenner writes currentPoint, locationData,
 * isLocating and isFirstLocation on this activity directly. requestLocation and the first fix work
 * together through those flags. Tapping the popup's navigation area opens a bottom dialog whose
 * rows call the Google Maps, Amap or Baidu Map handoff.
 */
package cn.evledex.android.calendar.map.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.BaiDuMapGeneralListener;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.util.LocationPointUtils;
import cn.evledex.android.calendar.util.SystemUtils;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.net.URISyntaxException;
import java.util.Locale;

public class NavigationActivity extends BaseActivity implements
		View.OnClickListener
{
	private BMapManager mapManager = null;
	private TextView titleView;
	private ImageView backButton, rightButton;
	private ImageView locateButton; // 显示我的位置
	private Dialog chooserDialog; // 导航程序选择对话框

	private LocationClient locationClient;
	/**
	 * This single object is refilled by the listener and set on locationOverlay again on every
	 * fix. It is null until initLocation runs.
	 */
	LocationData locationData = null;
	private MyLocationListenner locationListener = new MyLocationListenner(this);
	CustomMyLocationOverlay locationOverlay = null;

	private PopupOverlay popupOverlay = null;
	private TextView popupTitle = null, popupSubtitle = null;
	private View popupActionView = null;
	private ImageView popupIcon = null;
	private View popupView = null, popupTipView = null;

	CustomLocationMapView mapView = null;
	MapController mapController = null;
	/**
	 * requestLocation sets this flag and the next fix clears it after animating to the device.
	 * isFirstLocation lets the first fix reset the overlay mode without moving the map.
	 */
	boolean isLocating = false;
	boolean isFirstLocation = true;
	/**
	 * Holds Baidu coordinates in microdegrees once handleIntent has converted the GCJ-02 input.
	 * The listener converts currentPoint the same way.
	 */
	private GeoPoint targetPoint = null; // 终点坐标
	GeoPoint currentPoint = null; // 当前坐标
	private String targetAddress = ""; // 终点地址名

	/**
	 * 获取地图对象
	 */
	private BMapManager getMapManager()
	{
		// Reuses the application's BMapManager. Only when the application has none is a new one
		// built and initialised with the API key, and that one is kept only in this activity's
		// mapManager field.
		CalendarApplication app = CalendarApplication.from(this);
		BMapManager manager = app.getMapManager();
		if (manager == null)
		{
			manager = new BMapManager(getApplicationContext());
			manager.init(Constants.baiduApiKey, new BaiDuMapGeneralListener(
					NavigationActivity.this));
		}
		return manager;
	}

	private void setupViews()
	{
		titleView = (TextView) findViewById(R.id.title_tv);
		backButton = (ImageView) findViewById(R.id.back_btn);
		rightButton = (ImageView) findViewById(R.id.right_btn);
		titleView.setText(R.string.titile_navigate);
		backButton.setOnClickListener(this);
		rightButton.setVisibility(View.GONE);

		locateButton = (ImageView) findViewById(R.id.locate_my_location_btn);
		locateButton.setOnClickListener(this);

		mapView = (CustomLocationMapView) findViewById(R.id.my_location_bmapsView);
		mapController = mapView.getController();
		mapView.getController().setZoom(14); // 设置地图缩放级别
		mapView.getController().enableClick(true);
		mapView.setBuiltInZoomControls(false); // 不显示缩放控件

		initMapSettings();
	}

	private void initMapSettings()
	{
		mapView.getController().setZoomWithTouchEventCenterEnabled(false); // 触摸时不以触点为中心
		mapView.setDoubleClickZooming(false); // 双击时不以触点为中心
	}

	/**
	 * 解析Intent内容
	 */
	private void handleIntent()
	{
		Intent intent = getIntent();
		int latitude = -1;
		int longitude = -1;

		if (intent != null)
		{
			String address = intent.getStringExtra("address");
			String point = intent.getStringExtra("gepPoint"); // 目的地坐标
			// The first two parsed entries are read as latitude and longitude in integer
			// microdegrees, the units the GeoPoint below takes.
			int[] retPoint = LocationPointUtils.parsePoint(point);
			latitude = retPoint[0];
			longitude = retPoint[1];

			// A -1 in either coordinate, or a missing Intent, ends the activity through the
			// overridden finish before any target is shown.
			if (latitude != -1 && longitude != -1)
			{
				targetPoint = new GeoPoint(latitude, longitude); // GCJ-02坐标
				targetPoint = CoordinateConvert.fromGcjToBaidu(targetPoint); // 百度坐标
				targetAddress = address;
				mapController.animateTo(targetPoint); // 动画移动到地图中心

				addTargetMarker(); // 添加终点标记
				// 延迟1秒显示标注的内容
				handler.postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						showTargetPopup();
					}
				}, 1000);
			} else
			{
				finish();
			}
		} else
		{
			finish();
		}
	}

	private void initLocation()
	{
		// The listener is registered before start, so the first periodic fix already reaches
		// MyLocationListenner.
		locationClient = new LocationClient(this);
		locationData = new LocationData();
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开Gps
		// GCJ-02 results are converted to Baidu coordinates in the listener before they are drawn
		// or stored.
		option.setCoorType("gcj02");// 使用中国坐标系

		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		locationClient.setLocOption(option);
		locationClient.start();

		locationOverlay = new CustomMyLocationOverlay(this, mapView);
		// The overlay starts with the still empty LocationData. Each fix fills the same object and
		// sets it again.
		locationOverlay.setData(locationData);
		mapView.getOverlays().add(locationOverlay);
		locationOverlay.enableCompass();
		mapView.refresh();
	}

	private void requestLocation()
	{
		// The flag makes the next fix, periodic or requested, animate the map to the device and
		// switch the overlay back to NORMAL.
		isLocating = true;
		locationClient.requestLocation();
		UiHelper.showToastResId(this, R.string.toast_locating);
	}

	/**
	 * All four dialog rows share this listener. Three start an external navigation app, and the
	 * fourth only closes the dialog.
	 */
	private View.OnClickListener dialogClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.calendar_google_map_layout:
				navigateByGoogleMap();
				break;

			case R.id.calendar_amap_layout:
				navigateByAmap();
				break;

			case R.id.calendar_baidu_map_layout:
				navigateByBaiduMap();
				break;

			case R.id.google_street_map_layout:
				dismissDialog();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 显示导航程序选择对话框
	 */
	private void showNavigationDialog()
	{
		// Both ends are required because the Amap and Baidu Map handoffs read currentPoint. Until
		// the first fix arrives the user only sees the locating toast.
		if (currentPoint == null || targetPoint == null)
		{
			UiHelper.showToastResId(this, R.string.toast_locating);
		} else
		{
			String msg = getString(R.string.navigation_dialog_title,
					targetAddress);
			// createDialog already shows the dialog. The reference is kept so dismissDialog can
			// close it before an app is launched.
			chooserDialog = createDialog(this, dialogClickListener, msg);
		}
	}

	/**
	 * 在地图上添加标记
	 */
	private void addTargetMarker()
	{
		Drawable marker = getResources().getDrawable(R.drawable.dhsearch_5);
		// The item gets its own overlay, and a tap on it reaches CustomItemizedOverlay.onTap,
		// which calls showTargetPopup.
		OverlayItem item = new OverlayItem(targetPoint, "target", "target");
		CustomItemizedOverlay itemOverlay = new CustomItemizedOverlay(this,
				marker, mapView);
		mapView.getOverlays().add(itemOverlay);
		itemOverlay.addItem(item);
	}

	/**
	 * 初始化Popup
	 */
	private void initPopup()
	{
		// The popup view is inflated once and reused by every showTargetPopup call. Only its texts
		// and visibility change.
		popupView = getLayoutInflater().inflate(R.layout.popup_view, null);
		popupTitle = (TextView) popupView.findViewById(R.id.location_title);
		popupSubtitle = (TextView) popupView
				.findViewById(R.id.location_subtitle);
		popupIcon = (ImageView) popupView.findViewById(R.id.location_icon);
		popupActionView = popupView
				.findViewById(R.id.popup_navigation_layout);
		popupActionView.setVisibility(View.VISIBLE);
		popupTipView = popupView.findViewById(R.id.location_tip);
		// The navigation area routes to this activity's onClick, which opens the chooser dialog.
		// The PopupClickListener below only logs.
		popupActionView.setOnClickListener(this);

		PopupClickListener listener = new PopupClickListener()
		{
			@Override
			public void onClickedPopup(int index)
			{
				EvtLog.debug("NavigationActivity", "clickapoapo");
			}
		};
		popupOverlay = new PopupOverlay(mapView, listener);
		mapView.setPopupOverlay(popupOverlay);
	}

	/**
	 * 返回鍵功能
	 */
	public void goBack()
	{
		this.finish();
	}

	/**
	 * Called after the one-second delay in handleIntent and on marker taps. It needs initPopup to
	 * have run and targetPoint to be set.
	 */
	final void showTargetPopup()
	{
		// 地址第一行作为标题，第二行作为副标题
		try
		{
			// "Main St" CRLF "Block 3" gives title Main St and subtitle Block 3. An address with
			// no CRLF splits into one part, so reading addressParts[1] throws, and the catch shows
			// the whole address as the title with the subtitle hidden.
			String addressParts[] = targetAddress.split("\r\n");
			popupTitle.setText(addressParts[0]);
			popupSubtitle.setText(addressParts[1]);
			popupSubtitle.setVisibility(View.VISIBLE);
		} catch (Exception e)
		{
			popupTitle.setText(targetAddress);
			popupSubtitle.setVisibility(View.GONE);
		}

		if (!StringUtil.isEmpty(targetAddress))
		{
			popupTipView.setVisibility(View.VISIBLE);
		} else
		{
			popupTipView.setVisibility(View.GONE);
		}

		// Converting 33 dp to pixels keeps the popup's offset from the marker the same physical
		// size on any screen density.
		int yOffset = UiHelper.dpToPx(this, 33);
		popupOverlay.showPopup(popupView, targetPoint, yOffset);
	}

	final void navigateByGoogleMap()
	{
		String googleMapsPackageName = "com.google.android.apps.maps";
		// When the app is missing, only a toast appears, and the dialog stays open so another app
		// can be picked.
		if (!SystemUtils.isPackageInstalled(this, googleMapsPackageName))
		{
			UiHelper.showToastResId(this, R.string.toast_no_navigation_app);
		} else
		{
			dismissDialog();
			// The target is scaled from microdegrees to degrees (39915000 becomes 39.915) and
			// passed through LocationPointUtils.transformCoordinate. The Baidu Map handoff skips
			// that transform.
			double targetLatLng[] = LocationPointUtils
					.transformCoordinate(targetPoint.getLatitudeE6() / 1e6,
							targetPoint.getLongitudeE6() / 1e6);

			try
			{
				// Locale.US keeps a dot as the decimal separator, and %f prints six decimals, for
				// example 39.915000.
				String uriStr = String.format(
						Locale.US, "http://ditu.google.cn/maps?hl=zh&mrt=loc&q=%f,%f(%s)",
						targetLatLng[0], targetLatLng[1], targetAddress);

				Uri googleMapUri = Uri.parse(uriStr);
				Intent intent = new Intent(Intent.ACTION_VIEW, googleMapUri);
				intent.addFlags(0);
				// Targets the app's MapsActivity explicitly. If that cannot be resolved, the catch
				// opens a web directions page for the same point instead.
				intent.setClassName(googleMapsPackageName,
						"com.google.android.maps.MapsActivity");
				startActivity(intent);
			} catch (ActivityNotFoundException e)
			{
				// 跳转到谷歌网页导航
				String uriString = String
						.format(Locale.US, "https://maps.google.com/maps?daddr=%f+%f&hl=cn",
								targetLatLng[0], targetLatLng[1]);
				Uri uri = Uri.parse(uriString);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}
	}

	final void navigateByAmap()
	{
		String amapPackageName = "com.autonavi.minimap";
		if (!SystemUtils.isPackageInstalled(this, amapPackageName))
		{
			UiHelper.showToastResId(this, R.string.toast_no_navigation_app);
		} else
		{
			dismissDialog();
			// Both ends are transformed as in the Google handoff. currentPoint is non-null here
			// because showNavigationDialog builds the dialog only after a fix has set it.
			double currentLatLng[] = LocationPointUtils.transformCoordinate(
					currentPoint.getLatitudeE6() / 1e6,
					currentPoint.getLongitudeE6() / 1e6);
			double targetLatLng[] = LocationPointUtils.transformCoordinate(
					targetPoint.getLatitudeE6() / 1e6,
					targetPoint.getLongitudeE6() / 1e6);
			try
			{
				// The app route URI carries start and end coordinates with display names. If no
				// activity handles it, the catch opens the web route page with the address
				// URI-encoded.
				String uriStr = String
						.format(Locale.US, "androidamap://route?sourceApplication=XiaoDCalendar&slat=%f&slon=%f&sname=%s&dlat=%f&dlon=%f&dname=%s&dev=0&m=0&t=1&showType=1",
								currentLatLng[0], currentLatLng[1],
								getString(R.string.my_current_position),
								targetLatLng[0], targetLatLng[1], targetAddress);
				Uri uri = Uri.parse(uriStr);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (ActivityNotFoundException e)
			{
				// 跳转到高德网页导航
				String uriStr = String
						.format(Locale.US, "http://mo.amap.com/?from=%f,%f(%s)&to=%f,%f(%s)&type=1&opt=1&dev=0",
								currentLatLng[0], currentLatLng[1],
								getString(R.string.my_current_position),
								targetLatLng[0], targetLatLng[1], Uri.encode(targetAddress));
				Uri uri = Uri.parse(uriStr);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}
	}

	final void navigateByBaiduMap()
	{
		String bridPackageName = "com.baidu.BaiduMap";
		if (!SystemUtils.isPackageInstalled(this, bridPackageName))
		{
			UiHelper.showToastResId(this, R.string.toast_no_navigation_app);
		} else
		{
			dismissDialog();
			// No transform is applied here: Baidu Map receives the Baidu coordinates as they are,
			// only scaled from microdegrees to degrees.
			double currentLatLng[] = { currentPoint.getLatitudeE6() / 1e6,
					currentPoint.getLongitudeE6() / 1e6 };
			double targetLatLng[] = { targetPoint.getLatitudeE6() / 1e6,
					targetPoint.getLongitudeE6() / 1e6 };
			try
			{
				String uriStr = String
						.format(Locale.US, "intent://map/direction?origin=latlng:%f,%f|name:%s&destination=latlng:%f,%f|name:%s&mode=driving&src=examplecorp|XiaoDCalendar#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
								currentLatLng[0], currentLatLng[1],
								getString(R.string.my_current_position),
								targetLatLng[0], targetLatLng[1], targetAddress);
				// Intent.getIntent parses the intent: URI form, whose trailing section names the
				// scheme and package. A malformed string or a missing handler is only logged, and
				// the dialog has already been dismissed.
				Intent intent = Intent.getIntent(uriStr);
				startActivity(intent);
			} catch (URISyntaxException e)
			{
				EvtLog.error("NavigationActivity", e);
			} catch (ActivityNotFoundException e)
			{
				EvtLog.error("NavigationActivity", e);
			}
		}
	}

	final void dismissDialog()
	{
		// Does nothing when no dialog has been built yet or the dialog is already closed.
		if (chooserDialog != null && chooserDialog.isShowing())
		{
			chooserDialog.dismiss();
		}
	}

	/**
	 * Builds, shows and returns a titleless dialog pinned to the bottom of the screen that closes
	 * on a tap outside it. All four rows use the given listener.
	 */
	public Dialog createDialog(final Context context, View.OnClickListener clickListener, String msg)
	{
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.MyDialog);// 添加动画
		window.setBackgroundDrawable(new ColorDrawable());// 透明背景
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.dialog_navigation_bottom,
				null);

		UiHelper.applyTypeface(this, (ViewGroup) rootView);

		TextView msgTv = (TextView) rootView.findViewById(R.id.msg_tv);
		msgTv.setText(msg);

		rootView.findViewById(R.id.calendar_google_map_layout).setOnClickListener(clickListener);
		rootView.findViewById(R.id.calendar_amap_layout).setOnClickListener(clickListener);
		rootView.findViewById(R.id.calendar_baidu_map_layout).setOnClickListener(clickListener);
		rootView.findViewById(R.id.google_street_map_layout).setOnClickListener(clickListener);

		dialog.addContentView(rootView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The full width is set on the window attributes after the content is added and before
		// show, so the dialog spans the screen.
		window.getAttributes()
				.width = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.show();
		return dialog;
	}

	@Override
	public void finish()
	{
		// Every finish, including the early ones in handleIntent, slides out with push_bottom_out
		// and no enter animation for the screen beneath.
		super.finish();
		this.overridePendingTransition(0, R.anim.push_bottom_out);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.locate_my_location_btn:
			requestLocation();
			break;
		case R.id.back_btn:
			goBack();
			break;
		case R.id.popup_navigation_layout:
			this.showNavigationDialog();
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_location_view);
		mapManager = getMapManager();
		// setupViews must run first because initLocation, initPopup and handleIntent all use
		// mapView. initPopup must precede handleIntent, which schedules showTargetPopup.
		setupViews();
		initLocation();
		initPopup();
		handleIntent();

		UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
	}

	@Override
	protected void onDestroy()
	{
		if (locationClient != null)
		{
			// The client is stopped before the map view is destroyed, so no later fix makes the
			// listener refresh a destroyed map.
			locationClient.stop();
		}
		mapView.destroy();

		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
}
