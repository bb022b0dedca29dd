/*
 * Displays a map of the members who share their location for one event, chosen by the "gid" extra,
 * and lets the user start or stop sharing. onCreate loads and checks the event, sets up the map,
 * builds a map of the event's attendees on a background task, and binds ShareLocationService. The
 * service listener copies reported positions into showUsers and posts message 256 or 257;
 * handleMessage then calls refreshMarkers, which creates one marker per user id and folds nearby
 * users into a single marker. When the zoom changes, updateMarkers regroups the markers through
 * mergeMarkers. The markers SparseArray and the markerIds list hold the same user ids and must
 * stay in step; refreshMarkers draws nothing until attendeesMap has been loaded.
 */
package cn.evledex.android.calendar.radar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.chat.ChatActivity;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.net.type.RadarEventType;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.participate.ParticipateController;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.radar.model.UserMark;
import cn.evledex.android.calendar.radar.model.UserMarkData;
import cn.evledex.android.calendar.radar.net.RadarUserType;
import cn.evledex.android.calendar.radar.service.ShareLocationService;
import cn.evledex.android.calendar.radar.ui.widget.CustomAMapView;
import cn.evledex.android.calendar.radar.ui.widget.SlidingDrawer;
import cn.evledex.android.calendar.userinfo.ShowUserInfoActivity;
import cn.evledex.android.calendar.util.BitmapUtils;
import cn.evledex.android.calendar.util.LocationPointUtils;
import cn.evledex.android.calendar.util.SetUtil;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.EvtLog;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 位置共享
 *
 */
public class LocationShareActivity extends BaseActivity implements View.OnClickListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener {

	/**
	 * Timestamp string used as the title of the gathering-point marker, so the marker click
	 * listener can recognise that marker; user markers get the title "Title" instead.
	 */
	final String markerTitle = String.valueOf(System.currentTimeMillis());

	/**
	 * Alias for the activity, used inside the anonymous listener classes.
	 */
	LocationShareActivity self = this;

	CalendarApplication app;

	private CustomAMapView mapView;

	AMap mMap;

	private UiSettings uiSettings;

	/**
	 * 雷达用户列表
	 */
	final List<RadarUserType> showUsers = new ArrayList<RadarUserType>();

	/**
	 * 用户标记--保存用户id对应的地图标记
	 */
	private final SparseArray<Marker> markers = new SparseArray<Marker>();

	/**
	 * 所有用户的id列表
	 */
	private final ArrayList<Integer> markerIds = new ArrayList<Integer>();

	/**
	 * 是否需要提示无共享成员
	 */
	private boolean needShowTip = true;

	/**
	 * Label showing how many users are in the drawer list; it is set to 0 in initViews and updated
	 * in updateUserList.
	 */
	private TextView countView;

	/**
	 * Starts or stops sharing. It begins disabled and is enabled again by updateHeaderState(false)
	 * or by closing the leave dialog without confirming.
	 */
	ImageView locationButton;

	SlidingDrawer drawer;

	ListView userListView;

	/**
	 * Latest fix from the service. The first non-null fix moves the camera, and the my-location
	 * button moves back to this fix.
	 */
	AMapLocation lastLocation;

	/**
	 * Loaded in onCreate; once checkEvent passes it is non-null, and most methods read its gid.
	 */
	CEvent event;

	/**
	 * Set true when the service already shares this gid or when positions arrive, and false in
	 * stopSharing. It decides what the location button does, whether back asks for confirmation,
	 * and whether onDestroy stops sharing.
	 */
	boolean sharing;

	/**
	 * Last user marker clicked. While its info window is open, its icon is drawn with a count of
	 * 1.
	 */
	Marker selectedMarker;

	/**
	 * Set true when an info window view is built and false on a map click. It is a single flag for
	 * every marker and hides the count labels while set.
	 */
	boolean infoWindowShown;

	/**
	 * Last position passed to onCameraChangeFinish, kept so a zoom change can be detected.
	 */
	private CameraPosition lastCameraPosition;

	/**
	 * Attendees keyed by user id cast to int. It is written by LoadingDataTask on a background
	 * thread and stays null until that finishes.
	 */
	SparseArray<CAttendees> attendeesMap;

	/**
	 * Map scale captured by updateMarkers and read by mergeMarkers for its distance checks.
	 */
	private float scalePerPixel;

	ShareLocationService locationService;

	/**
	 * Set only after the bind call in onCreate, so an activity that finished early never unbinds.
	 */
	private boolean serviceBound;

	public static Intent createIntent(Context context, String gid) {
		// The gid extra set here is read back in onCreate.
		Intent intent = new Intent(context, LocationShareActivity.class);
		intent.putExtra("gid", gid);
		return intent;
	}

	public static void start(Activity activity, String gid) {
		// Plays a zoom-in animation for the new screen and none (0) for the old one.
		activity.startActivity(createIntent(activity, gid));
		activity.overridePendingTransition(R.anim.zoom_in, 0);
	}

	private void initMap(Bundle savedInstanceState) {
		mapView = (CustomAMapView) findViewById(R.id.map);
		// The map view must receive onCreate before getMap is called; the other lifecycle calls
		// are forwarded further down.
		mapView.onCreate(savedInstanceState);
		mMap = mapView.getMap();
		uiSettings = mMap.getUiSettings();
		mMap.setOnMapClickListener(self);
		mMap.setOnCameraChangeListener(self);
		mMap.setMyLocationType(2);
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setCompassEnabled(true);
		uiSettings.setLogoPosition(2);
		// Must run after mMap is set, because addSelfMarker adds a marker and reads the event.
		setupMapListeners();

		// Index 0 holds the longitude and index 1 the latitude. A zero in either keeps the default
		// camera; otherwise the camera centres there at zoom 11.
		double[] lngLat = LocationPointUtils.loadLocation();
		if (lngLat[0] != 0 && lngLat[1] != 0) {
			LatLng mapCenter = new LatLng(lngLat[1], lngLat[0]);
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(mapCenter, 11.0F);
			mMap.moveCamera(update);
		}
	}

	/**
	 * 聚合时标注收起
	 */
	public void onMapClick(LatLng arg0) {
		// Closes the selected marker's info window and clears the flag, so the icon is redrawn
		// with its full group count.
		if (selectedMarker != null) {
			selectedMarker.hideInfoWindow();
			infoWindowShown = false;
			updateMarkerIcon(selectedMarker);
		}
		EvtLog.debug(TAG, "onMapClick");
	}

	private void moveToLocation(AMapLocation location) {
		// Changes only the camera target and keeps the current zoom, tilt and bearing. A null
		// location, such as before the first fix, is ignored.
		if (location != null && mMap != null) {
			CameraPosition cameraPosition = mMap.getCameraPosition();
			LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
			CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing));
			mMap.animateCamera(update);
			EvtLog.debug(TAG, "移动地图：" + location);
		}
	}

	/**
	 * 初始化标记图标
	 * 
	 * @param bitmap
	 *            头像
	 * @param size
	 *            用户数量
	 */
	private BitmapDescriptor createMarkerIcon(Bitmap bitmap, int size) {
		EvtLog.debug(TAG, "显示数量：" + size + "头像：" + bitmap);
		// Inflates the marker layout, fills it with a rounded avatar (or the default image when
		// bitmap is null) and renders the view into a map icon.
		ViewGroup view = (ViewGroup) View.inflate(self, R.layout.marker_user, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.user_icon);
		Bitmap defaultBitmap = BitmapUtils.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.boy));
		imageView.setImageBitmap(bitmap != null ? BitmapUtils.toRoundBitmap(bitmap) : defaultBitmap);

		TextView countView = (TextView) view.findViewById(R.id.user_count);

		// The count shows only for groups while no info window is open. For example, size 3 shows
		// the label with 3, while size 1, or any open window, hides it.
		if (size > 1 && !infoWindowShown) {
			countView.setText(getString(R.string.all_users, size));
			countView.setVisibility(View.VISIBLE);
		} else {
			countView.setText("");
			countView.setVisibility(View.GONE);
		}

		return BitmapDescriptorFactory.fromView(view);
	}

	/**
	 * 更新地图图标，只取第一个用户图片
	 */
	private void updateMarkerIcon(final Marker marker) {
		// The marker's object must be a UserMarkData; only the first user's avatar file name is
		// used.
		UserMarkData usersData = (UserMarkData) marker.getObject();
		String fileName = usersData.getFirstMark().getAttendee().getUserPic();
		File icon = null;

		if (!TextUtils.isEmpty(fileName)) {
			icon = new File(Constants.cacheDir, fileName);
		}

		// 判断是否显示数量标记
		boolean isShowCount = (selectedMarker == marker && infoWindowShown);
		final int count;
		// 点击后
		if (isShowCount) {
			count = 1;
		}
		// 合并后
		else {
			count = usersData.getMarks().size();
		}

		Bitmap bitmap = null;

		// A cached file is decoded straight away. A missing or empty file name falls to the other
		// branch, which sets the default icon now and loads the image from its URL.
		if (icon != null && icon.exists()) {
			bitmap = BitmapFactory.decodeFile(icon.getAbsolutePath());
		} else {
			marker.setIcon(createMarkerIcon(null, count));
			String url = CalendarHttpApiV1.getImageUrl(fileName);
			// The callback redraws with the count captured at this call, whatever the grouping is
			// when the image arrives.
			app.getImageLoader().loadImage(url, new SimpleImageLoadingListener() {
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					marker.setIcon(createMarkerIcon(bitmap, count));
				};
			});
			return;
		}

		marker.setIcon(createMarkerIcon(bitmap, count));
	}

	/**
	 * 整理用户列表
	 */
	private void updateUserList(List<UserMark> list) {
		// Replaces the whole contents of the drawer adapter; an empty list shows a count of 0.
		countView.setText(getString(R.string.all_users, list.size()));
		SlidingUserPicAdapter adapter = (SlidingUserPicAdapter) userListView.getAdapter();
		adapter.clear();
		adapter.addAll(list);
	}

	/**
	 * 判断此时活动
	 */
	private boolean checkEvent(CEvent event) {

		// A null event shows the "deleted" toast and status 1 shows the "ended" toast; true is
		// returned only in all other cases, and onCreate finishes on false.
		if (event == null) {
			EvtLog.error(TAG, "活动不存在，退出此界面");
			UiHelper.showToastResId(self, R.string.text_radar_event_delete);
		} else if (event.getEventStatus() == 1) {
			UiHelper.showToastResId(self, R.string.text_radar_event_end);
		} else {
			return true;
		}

		return false;
	}

	private void setupMapListeners() {
		// 定位起始点
		addSelfMarker();
		// 设置点击事件回调处理
		mMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

			public boolean onMarkerClick(Marker marker) {
				// 获取标记点是否显示信息窗口
				EvtLog.debug(TAG, "onMarkerClick " + marker.isInfoWindowShown());
				// 起始点标记不处理
				if (marker.getTitle().equals(markerTitle)) {
					return true;
				}
				// 获取点击的标记点
				selectedMarker = marker;
				return false;
			}
		});

		// 设置气泡窗口事件回调处理
		mMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

			// 标记气泡具体view
			public View getInfoWindow(Marker marker) {
				// Lists every user grouped in the marker. More than 4 entries fixes the height at
				// 180dp so the list scrolls.
				ListView listView = (ListView) View.inflate(self, R.layout.map_click_popwindow, null);
				UserMarkData usersData = (UserMarkData) marker.getObject();

				if (usersData.getMarks().size() > 4) {
					listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiHelper.dpToPx(self, 180.0F)));
				}

				listView.setAdapter(new UserPopListAdapter(self, usersData.getMarks(), app.getAccount()));
				// Shares the item listener with the drawer list; that listener tells the two lists
				// apart by their parent.
				listView.setOnItemClickListener(userItemClickListener);
				// Building the window sets the flag, which later draws the selected icon with a
				// count of 1.
				infoWindowShown = true;
				EvtLog.debug(TAG, "users: " + usersData.getMarks());
				UiHelper.applyTypeface(self, listView);
				return listView;
			}

			// 底部连接气泡view
			public View getInfoContents(Marker marker) {
				return null;
			}
		});
	}

	AdapterView.OnItemClickListener userItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// An item in the drawer list pans the map to that user at the current zoom. An item in
			// the pop-up opens the user's own profile when the chat name matches the account's IM
			// account, and otherwise opens a chat with that attendee.
			UserMark userMark = (UserMark) parent.getAdapter().getItem(position);

			if (parent == userListView) {
				CameraPosition cameraPosition = mMap.getCameraPosition();
				CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(userMark.getLatLng(), cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing));
				mMap.animateCamera(update);
			} else {
				EvtLog.debug(TAG, "onItemClick");
				CalAccount user = app.getAccount();
				CAttendees attendee = userMark.getAttendee();

				if (attendee != null) {
					String chatName = attendee.getChatName();
					// Attendees with no chat name are skipped and nothing opens.
					if (chatName == null) {
						EvtLog.warn(TAG, "chatName为null");
						return;
					}
					if (chatName.equals(user.getImAccount())) {
						ShowUserInfoActivity.startByUserId(self, user.getUserId());
					} else {
						ChatActivity.start(self, 1, attendee.getChatName(), attendee.getAttendeesName(), attendee.getUserPic());
					}
				}
			}
		}
	};

	/**
	 * 关联服务
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder service) {
			EvtLog.debug(TAG, "雷达服务绑定成功 --> ");
			// The binding happens only after checkEvent has passed in onCreate, so event is
			// non-null here.
			locationService = ((ShareLocationService.ShareLocBinder) service).getService();
			locationService.setUpdateLocationListener(updateListener);
			locationService.refresh();
			lastLocation = locationService.getLastLocation();

			String gid = event.getGid();

			// If the service already shares this gid, the screen attaches to it and shows the
			// waiting header with the button disabled. Otherwise it asks whether to start sharing,
			// and cancelling shows an error toast.
			if (locationService.containsShare(gid)) {
				locationService.bindEvent(gid);
				updateHeaderState(true);
				locationButton.setImageDrawable(BitmapUtils.createPressedDrawable(self, R.drawable.ic_unlocate));
				sharing = true;
			} else {
				showLeaveDialog(true);
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			EvtLog.debug(TAG, "雷达服务解除绑定 --> ");
			// Clearing this makes onDestroy skip the listener reset.
			locationService = null;
		}
	};

	ShareLocationService.UpdateLocationListener updateListener = new ShareLocationService.UpdateLocationListener() {

		@Override
		public void onEventUpdated(RadarEventType radarEvent) {
			// A null event is reported as message 257 (no members). A matching event with
			// positions replaces showUsers and posts 256, and handleMessage then does the map
			// work.
			if (radarEvent == null) {
				handler.sendEmptyMessage(257);
			} else {
				String eventId = event.getGid();
				if (radarEvent.gid.equals(eventId) && radarEvent.positions != null) {
					showUsers.clear();
					showUsers.addAll(radarEvent.positions);
					handler.sendEmptyMessage(256);
				} else {
					// A gid that does not match, or null positions, changes nothing.
					EvtLog.error(TAG, "Event id match failed");
				}
			}
		}

		@Override
		public void onLocationUpdated(AMapLocation location) {
			if (location != null) {
				// Only the first non-null fix moves the camera; later fixes are just stored.
				if (lastLocation == null) {
					moveToLocation(location);
				}
				lastLocation = location;
			}
		}
	};

	/**
	 * 加载所有数据
	 * 
	 */
	class LoadingDataTask extends AsyncTask<String, Integer, Void> {

		final LocationShareActivity activity;

		LoadingDataTask(LocationShareActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Void doInBackground(String... params) {
			// Reads the event's local attendees and keys them by user id; for a duplicate id the
			// later entry replaces the earlier one. Nothing is redrawn when it finishes, so
			// markers first appear on the next 256 message.
			String gid = activity.event.getGid();
			// 本地用户
			List<CAttendees> localUsers = ParticipateController.getAttendeesByEventKey(activity.self, gid);
			EvtLog.debug(TAG, "查询到本地用户：" + localUsers.size());
			SparseArray<CAttendees> usersMap = new SparseArray<CAttendees>();
			for (CAttendees user : localUsers) {
				usersMap.put((int) user.getUserId(), user);
				EvtLog.debug(TAG, "LocalUser：" + user.getUserId());
			}
			activity.attendeesMap = usersMap;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		// 256 redraws the markers, marks the screen as sharing, unlocks the drawer and hides the
		// header, which re-enables the button.
		case 256:// 刷新地图成员
			refreshMarkers();
			sharing = true;
			updateToggleState(true);
			updateHeaderState(false);
			break;
		case 257:
			// The "no members" toast is shown at most once per activity instance.
			if (needShowTip) {
				showToast(R.string.text_radar_employee_number_null);
				needShowTip = false;
			}
			updateHeaderState(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 注意要根据标记更新用户列表
	 */
	private void refreshMarkers() {
		// Returns without drawing until LoadingDataTask has filled the attendee map.
		if (attendeesMap == null) {
			return;
		}

		List<UserMark> users = new ArrayList<UserMark>();
		List<UserMarkData> list = new ArrayList<UserMarkData>();
		// 临时用户id列表，用于比较
		List<Integer> ids = new ArrayList<Integer>();
		// showUsers有值时更新标记点和气泡
		if (showUsers.isEmpty()) {
			// 移除所有标记
			for (int i = 0; i < markers.size(); i++) {
				// With no users reported, every marker is removed, both id collections are cleared
				// and the list is emptied.
				Marker marker = markers.valueAt(i);
				marker.remove();
			}

			markers.clear();
			markerIds.clear();
			updateUserList(users);
		} else {
			// 生成标记集
			EvtLog.debug(TAG, "mShowUsers: " + showUsers);
			// Each user is checked against the groups built earlier in this pass, in order, and
			// merges into the first nearby one. Example: A comes first and B is within range of A,
			// so B's marker is hidden and B is added to A's data.
			float scalePerPixel = mMap.getScalePerPixel();

			for (int i = 0; i < showUsers.size(); i++) {
				RadarUserType user = showUsers.get(i);
				int id = user.userId;

				CAttendees attendee = attendeesMap.get(id);
				EvtLog.debug(TAG, "用户：" + attendee);

				// Users who have no local attendee are skipped, so their ids are missing from ids
				// and their markers can be removed below.
				if (attendee == null) {
					continue;
				}

				LatLng latLng = user.getLatLng();
				UserMark eyeball = new UserMark(latLng, attendee);

				UserMarkData showUser = new UserMarkData(eyeball);

				boolean merged = false;
				int mergeMarkerId = -1;

				for (int h = 0; h < list.size(); h++) {
					UserMarkData compareUser = list.get(h);
					if (compareUser.isNearby(eyeball, scalePerPixel)) {
						// 要合并到id
						mergeMarkerId = (int) compareUser.getFirstMark().getAttendee().getUserId();
						merged = true;
						break;
					}
				}

				// Collects every user id kept in this pass; it is compared with markerIds below to
				// find markers to remove.
				ids.add(id);

				Marker marker;

				// An existing marker is moved, given fresh single-user data and shown. A new
				// marker is added to the map and tracked in both markers and markerIds.
				if ((marker = markers.get(id)) != null) {
					marker.setPosition(latLng);
					marker.setObject(showUser);
					marker.setVisible(true);
					updateMarkerIcon(marker);
				} else {
					// 添加标记
					MarkerOptions options = new MarkerOptions().draggable(true).position(latLng).title("Title");
					marker = mMap.addMarker(options);
					marker.setObject(showUser);
					updateMarkerIcon(marker);
					markerIds.add(id);
					markers.put(id, marker);
				}

				if (merged) {
					// 加入数据
					marker.setVisible(false);
					Marker hasMarker = markers.get(mergeMarkerId);
					((UserMarkData) hasMarker.getObject()).addMark(eyeball);
					EvtLog.debug(TAG, "合并至: " + ((UserMarkData) hasMarker.getObject()).getFirstMark());
					updateMarkerIcon(hasMarker);
					hasMarker.setToTop();
				}

				// 临时用户列表
				users.add(eyeball);
				list.add(showUser);
			}

			// 移除不需要的标记
			List<Integer> removeList = SetUtil.difference(markerIds, ids);
			removeMarkers(removeList);

			updateUserList(users);
		}
	}

	/**
	 * 当地图范围变化时，更新所有标记点
	 */
	private void updateMarkers() {
		// 当前需要聚合的用户
		List<Integer> markerIdsCopy = (List<Integer>) markerIds.clone();
		// 比例尺
		scalePerPixel = mMap.getScalePerPixel();
		// 合并标记
		mergeMarkers(markerIdsCopy);
		// 单个用户不合并
		if (markerIds.size() == 1) {
			updateMarkerIcon(markers.get(markerIds.get(0)));
		}
		EvtLog.debug(TAG, "窗口：" + infoWindowShown);
		// 更新选中标记图标
		if (selectedMarker != null && markerIds.size() != 1) {
			updateMarkerIcon(selectedMarker);
		}

	}

	/**
	 * 按照范围不断缩小合并标记点，直到找不到其他符合标记点的用户
	 */
	private void mergeMarkers(List<Integer> markerIds) {
		// Takes the first id as the base marker and checks each remaining marker against it. A
		// nearby marker is added to the base if absent, hidden and dropped from the list; a
		// distant one is removed from the base's data if present and then shown.
		if (!markerIds.isEmpty()) {
			Integer after = markerIds.remove(0);
			Iterator<Integer> iterator = markerIds.iterator();
			// 以markerIds的第一个标记点作为基本标记
			Marker selectedMarker = markers.get(after);

			while (iterator.hasNext()) {
				// 待比较用户id
				Integer current = iterator.next();
				// 待比较用户标记
				Marker currentMarker = markers.get(current);
				// 标记点数据
				UserMarkData selectData = (UserMarkData) selectedMarker.getObject();
				UserMarkData currentData = (UserMarkData) currentMarker.getObject();
				// 待比较点
				UserMark currentPoint = currentData.getFirstMark();
				// 如果与基点范围相符则移除并标记对应用户数量
				if (selectData.isNearby(currentData.getFirstMark(), scalePerPixel)) {
					EvtLog.debug(TAG, "头像合并显示");
					if (!selectData.containsMark(currentPoint)) {
						// 加入数据
						selectData.addMark(currentPoint);
						updateMarkerIcon(selectedMarker);
						EvtLog.debug(TAG, "addUser: " + currentPoint);
					}

					// 合并入第一个
					currentMarker.setVisible(false);
					selectedMarker.setToTop();

					// 移除
					iterator.remove();
					EvtLog.debug(TAG, currentData.getFirstMark() + "隐藏");
				} else {
					EvtLog.debug(TAG, "头像分开显示");

					if (selectData.containsMark(currentPoint)) {
						selectData.removeMark(currentPoint);
						updateMarkerIcon(selectedMarker);
						updateMarkerIcon(currentMarker);
						EvtLog.debug(TAG, "remove: " + currentPoint);
					}

					currentMarker.setVisible(true);
					currentMarker.setToTop();

					EvtLog.debug(TAG, currentData.getFirstMark() + "显示");
				}
			}
			// Each round removes at least the base id, so the recursion ends. Example: for [A, B,
			// C] with only B near A, round one leaves [C], and round two has nothing to compare.
			mergeMarkers(markerIds);
		}
	}

	/**
	 * 删除下线用户的标记
	 */
	private void removeMarkers(List<Integer> removeList) {
		// A grouped marker first shows all the members folded into it again, then it is removed
		// from the map and from both collections.
		for (Integer id : removeList) {
			Marker marker = markers.get(id);
			if (marker != null) {
				UserMarkData markData = (UserMarkData) marker.getObject();
				List<UserMark> users = markData.getMarks();
				if (!markData.isSingle()) {
					for (UserMark userMark : users) {
						int userId = (int) userMark.getAttendee().getUserId();
						markers.get(userId).setVisible(true);
					}
				}

				marker.remove();
				EvtLog.debug(TAG, "下线前size：" + markers.size());
				markers.remove(id);
				EvtLog.debug(TAG, "用户：" + id + "下线后size" + markers.size());
				// Because id is an Integer, remove(Object) is chosen here, which drops the value
				// rather than an index.
				markerIds.remove(id);
			}
		}

		if (removeList != null && !removeList.isEmpty()) {
			// Any removal regroups the markers that remain.
			updateMarkers();
		}
	}

	private void showLeaveDialog(final boolean showError) {
		// A one-element array lets the final-capturing listeners record whether the user
		// confirmed.
		final boolean[] results = { false };

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Confirming starts sharing for this gid, locks the drawer and shows the waiting
				// header.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					ShareLocationService.startShareAndNeed(self, event.getGid());
					updateToggleState(false);
					updateHeaderState(true);
					results[0] = true;
				} else if (showError) {
					showToast(R.string.toast_rader_exception);
				}
			}
		};

		final String message = getString(R.string.hint_continue_sharing_location);

		Dialog dialog = UiHelper.createTwoButtonDialog(self, 0, message, R.string.ok, R.string.cancel, listener, listener);

		// The dialog cannot be dismissed by touching outside it.
		dialog.setCanceledOnTouchOutside(false);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {
				// Any dismissal without confirming re-enables the location button.
				if (!results[0]) {
					locationButton.setEnabled(true);
				}
			}
		});
	}

	/**
	 * 添加初始标记点
	 */
	private void addSelfMarker() {
		String geo = event.getGatherGeo();
		if (!TextUtils.isEmpty(geo)) {
			// A -1 in either part means the point did not parse. Index 0 is used as the latitude
			// and index 1 as the longitude, each scaled down by a million into degrees.
			int[] point = LocationPointUtils.parsePoint(geo);
			if (point[0] != -1 && point[1] != -1) {
				LatLng latLng = new LatLng(point[0] / 1000000.0, point[1] / 1000000.0);
				// 设置图标风格，图标可拖拽，设置标记点title
				MarkerOptions options = new MarkerOptions().position(latLng).draggable(true).title(markerTitle).icon(BitmapDescriptorFactory.fromResource(R.drawable.start_signal));
				// 添加到地图
				mMap.addMarker(options);
			}
		}
	}

	private void setupViews() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});

		((TextView) findViewById(R.id.title)).setText(event.getTitle());

		locationButton = (ImageView) findViewById(R.id.diffuse_button);
		locationButton.setImageDrawable(BitmapUtils.createPressedDrawable(self, R.drawable.ic_locate));
		// Stays disabled until the service state is known.
		locationButton.setEnabled(false);

		locationButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// When not sharing, a click starts sharing and shows the waiting header; while
				// sharing, it asks for confirmation first.
				if (!sharing) {
					ShareLocationService.startShareAndNeed(self, event.getGid());
					updateToggleState(false);
					updateHeaderState(true);
				} else {
					confirmStopSharing();
				}
			}
		});
	}

	/**
	 * 二次确认停止位置共享
	 */
	final void confirmStopSharing() {
		String message = getString(R.string.hint_stop_sharing_location);
		// Stops sharing only if the dialog's button is pressed.
		UiHelper.createSingleButtonDialog(self, message, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				stopSharing();
			}
		});
	}

	/**
	 * 停止定位共享
	 */
	final void stopSharing() {
		// Clearing showUsers makes refreshMarkers remove every marker and empty the list, provided
		// the attendees have loaded; the drawer is then locked.
		ShareLocationService.stopShare(self, event.getGid());
		showUsers.clear();
		refreshMarkers();
		sharing = false;
		updateToggleState(false);
	}

	/**
	 * 设置信号灯和滑动面板下拉箭头状态
	 */
	private void updateToggleState(boolean on) {
		// On unlocks the drawer. Off closes and locks it, so the member list cannot be opened
		// while not sharing.
		if (on) {
			locationButton.setImageDrawable(BitmapUtils.createPressedDrawable(self, R.drawable.ic_unlocate));
			drawer.unlock();
		} else {
			locationButton.setImageDrawable(BitmapUtils.createPressedDrawable(self, R.drawable.ic_locate));
			drawer.close();
			drawer.lock();
		}
	}

	/**
	 * 切换头部文本
	 */
	private void updateHeaderState(boolean doAction) {
		View header = findViewById(R.id.sub_header);
		((TextView) header.findViewById(R.id.sub_title)).setTextColor(Color.WHITE);

		// True shows the waiting sub-header and disables the location button; false hides the
		// header and enables the button.
		if (doAction) {
			header.setVisibility(View.VISIBLE);
		} else {
			header.setVisibility(View.GONE);
		}

		locationButton.setEnabled(!doAction);
	}

	@Override
	protected void initViews() {
		setupViews();
		findViewById(R.id.my_location).setOnClickListener(self);
		drawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
		// The drawer starts locked and is unlocked only by updateToggleState(true).
		drawer.lock();
		drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			public void onDrawerClosed() {
				// Uses the handle's selected state to follow whether the drawer is open or closed.
				drawer.getHandle().setSelected(false);
			}
		});

		drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			public void onDrawerOpened() {
				drawer.getHandle().setSelected(true);
			}
		});

		userListView = (ListView) findViewById(R.id.slidingList);
		SlidingUserPicAdapter adapter = new SlidingUserPicAdapter(self, app.getImageLoader());
		userListView.setAdapter(adapter);
		userListView.setOnItemClickListener(userItemClickListener);
		countView = (TextView) findViewById(R.id.count);
		countView.setText(getString(R.string.all_users, 0));
		updateToggleState(false);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onBackPressed() {
		// While sharing, leaving needs confirmation, and confirming calls goBack.
		if (!sharing) {
			super.onBackPressed();
		} else {
			String message = getString(R.string.hint_show_event_info);
			UiHelper.createSingleButtonDialog(self, message, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					goBack();
				}
			});

		}
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
	}

	/**
	 * 当地图缩放变化结束后，重新整理标记与气泡
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		if (cameraPosition != null) {
			// Regroups on the first callback, on a zoom change, or while an info window is open. A
			// pan at the same zoom keeps the pixel scale, so it skips regrouping. For example,
			// zoom 11 to 12 regroups.
			if (lastCameraPosition == null || cameraPosition.zoom != lastCameraPosition.zoom || infoWindowShown) {
				updateMarkers();
			}

			lastCameraPosition = cameraPosition;
			EvtLog.debug(TAG, "窗口显示：" + infoWindowShown);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_location:
			// Does nothing until the first fix arrives.
			moveToLocation(lastLocation);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String gid = getIntent().getStringExtra("gid");
		// The event is checked before anything else; an early finish leaves app, the map and the
		// views unset.
		event = EventController.queryEventByGid(self, gid);

		if (!checkEvent(event)) {
			finish();
			return;
		}

		app = (CalendarApplication) getApplication();
		setContentView(R.layout.location_share);
		initMap(savedInstanceState);
		// Must come after initMap: the attendee load and the service callbacks both rely on the
		// map and the event.
		new LoadingDataTask(this).execute("");
		ShareLocationService.bindLocationService(self, serviceConnection);
		serviceBound = true;
		setWindowStyle(1);
		UiHelper.applyTypeface(self, (ViewGroup) getWindow().getDecorView());
	}

	@Override
	protected void onDestroy() {
		if (mapView != null) {
			mapView.onDestroy();
		}

		// If the user never ended up sharing, the share for this gid is stopped when the screen
		// closes.
		if (!sharing && event != null) {
			ShareLocationService.stopShare(self, event.getGid());
		}

		if (locationService != null) {
			// Detaches the listener so the service no longer calls back into this destroyed
			// activity.
			locationService.setUpdateLocationListener(null);
			locationService.resetNeed();
		}

		// Unbinds only if onCreate actually bound the service.
		if (serviceBound && serviceConnection != null) {
			EvtLog.debug(TAG, "执行unbindService方法");
			unbindService(serviceConnection);
		}

		super.onDestroy();
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the lifecycle to the map view, as required after mapView.onCreate.
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
}
