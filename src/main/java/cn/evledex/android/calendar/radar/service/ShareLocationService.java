/*
 * Background service that keeps a map of shared events keyed by gid and reports the device
 * position to the server for all of them. Start commands carry a flag: 0 adds an event, 2 adds one
 * that asks for detailed data and binds it, 1 removes one, and every command then pushes the
 * location. A good fix is uploaded on a new thread, and the reply's first event, or null on
 * failure, goes to the single UpdateLocationListener. An event-change broadcast drops events that
 * are gone or cancelled, and the service stops itself once the map is empty.
 */
package cn.evledex.android.calendar.radar.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.net.type.RadarEventType;
import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.radar.net.RadarShareEntity;
import cn.evledex.android.calendar.radar.net.RadarShareParser;
import cn.evledex.android.calendar.radar.net.RadarShareReqeust;
import cn.evledex.android.calendar.radar.net.RadarShareReqeust.LocationShare;
import cn.evledex.android.calendar.radar.net.RadarShareResponse;
import cn.evledex.android.calendar.setting.SettingHelper;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.calendar.tasks.CalendarThreadFactory;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 位置共享后台服务：将当前位置上报到服务器，并把结果回调给调用者
 */
public class ShareLocationService extends Service implements LocationSource {

    /**
     * Lets the anonymous listeners below reach the service as a Context, since this inside them is
     * the listener itself.
     */
    ShareLocationService self = this;

    /* 共享地理位置的活动列表 */
    final Map<String, LocationShare> shares = new HashMap<>();
    /* 更新位置监听器 */
    UpdateLocationListener updateListener;

    //保存最后的一次定位信息
    AMapLocation lastLocation;

    /**
     * Handles the upload reply. The cast to RadarShareResponse holds because uploadLocation builds
     * the entity with RadarShareParser, and only the first event is passed on, so a null or empty
     * list gives no callback at all.
     */
    IReceiverListener entityListener = new IReceiverListener() {
        @Override
        public void onReceive(AEntity entity) {
            RadarShareEntity e = (RadarShareEntity) entity;
            if (e.success) {
                RadarShareResponse resType = (RadarShareResponse) e.mType;
                if (updateListener != null) {
                    List<RadarEventType> list = resType.events;
                    if (list != null && !list.isEmpty()) {
                        updateListener.onEventUpdated(list.get(0));
                    }
                }
            } else {
                if (updateListener != null) {
                    //请求失败
                    updateListener.onEventUpdated(null);
                }
            }
        }
    };

    /**
     * 地图定位回调，仅记录日志
     */
    OnLocationChangedListener changeListener = new OnLocationChangedListener() {
        // Only logs; deactivate sets the field to null, and after that fixes are no longer
        // forwarded here.
        @Override
        public void onLocationChanged(Location location) {
            EvtLog.debug("ShareLocationService", "onLocationChanged ");
        }
    };

    /**
     * Runs on each event-change broadcast and checks every shared gid against the local event
     * store; entries are removed through the iterator because removing from the HashMap while
     * iterating its entry set would throw ConcurrentModificationException.
     */
    private BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EvtLog.debug("ShareLocationService", "活动变化广播");
            Iterator<Map.Entry<String, LocationShare>> iter = shares.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, LocationShare> share = iter.next();
                String gid = share.getKey();
                CEvent event = EventController.queryEventByGid(self, gid);
                //活动不存在
                if (event == null) {
                    iter.remove();
                    removeRadarMessage(gid);
                    EvtLog.debug("ShareLocationService", "活动不存在，退出共享");
                }
                //活动已经取消
                else if (event.getEventStatus() == 1) {
                    iter.remove();
                    removeRadarMessage(gid);
                    EvtLog.debug("ShareLocationService", "活动已取消，退出共享");
                }
            }
            // Checked even when nothing was removed, so a broadcast that finds the map already
            // empty stops the service too.
            if (shares.isEmpty()) {
                //没有共享的活动，关闭服务
                stopSelf();
            }
        }
    };

    /**
     * gid whose share was last set to isNeed 1 by flag 2 or bindEvent; resetNeed relies on it, and
     * removing that share does not clear it.
     */
    private String boundGid;

    // 定位监听
    private AMapLocationListener locationListener = new AMapLocationListener() {

        // The plain Location callback does nothing; all work happens in the AMapLocation overload.
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                // Error code 0 marks a good fix; any other code is reported as a failure, with no
                // upload and no stored location.
                if (location.getAMapException().getErrorCode() == 0) {
                    EvtLog.debug("ShareLocationService", "定位成功：" + location);
                    //定位成功
                    //纠偏
                    location.setLatitude(location.getLatitude() + 0.0);
                    if (changeListener != null) {
                        changeListener.onLocationChanged(location);
                    }
                    uploadLocation(location.getLongitude(), location.getLatitude(), shares);
                    if (updateListener != null) {
                        updateListener.onLocationUpdated(location);
                    }
                    // Stored after the upload so pushCurrentLocation can resend this fix without
                    // waiting for a new one.
                    lastLocation = location;
                } else {
                    EvtLog.debug("ShareLocationService", "定位失败");
                    if (updateListener != null) {
                        updateListener.onEventUpdated(null);
                    }
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    private LocationManagerProxy locationManager;

    /**
     * Sends nothing when shares is empty. Otherwise the map values are copied into a list on the
     * calling thread, and the request is built and sent on a new thread.
     */
    final void uploadLocation(final double longitude, final double latitude, final Map<String, LocationShare> shares) {
        if (!shares.isEmpty()) {
            // The copy keeps the worker thread from iterating the HashMap that start commands and
            // the broadcast receiver change.
            final List<LocationShare> list = new ArrayList<LocationShare>();
            for (Map.Entry<String, LocationShare> s : shares.entrySet()) {
                list.add(s.getValue());
            }
            new CalendarThreadFactory().newThread(new CalendarRunnable() {
                @Override
                public void runImpl() {
                    RadarShareParser parser = new RadarShareParser();
                    // The entity carries entityListener for the reply, and the request holds every
                    // share's gid and isNeed plus the coordinates.
                    RadarShareEntity entity = new RadarShareEntity(self, parser, entityListener);
                    entity.setRequestObj(new RadarShareReqeust(list, longitude, latitude));
                    CalendarApplication.getHttpProxy().send(entity);
                }
            }).start();
        }
    }

    /** 该服务外部调用的方法 */

    /**
     * 停止服务
     *
     * @param context
     */
    public static void stopLocationService(Context context) {
        EvtLog.debug("ShareLocationService", "stopService");
        // While clients stay bound through bindLocationService, the platform keeps the service
        // running until they unbind.
        context.stopService(new Intent(context, ShareLocationService.class));
    }

    /**
     * 绑定服务
     *
     * @param context
     * @param conn
     */
    public static void bindLocationService(Context context, ServiceConnection conn) {
        // BIND_AUTO_CREATE creates the service if needed, but binding sends no intent through
        // handleIntent, so no share is added.
        context.bindService(new Intent(context, ShareLocationService.class), conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 开启某个活动的共享功能
     *
     * @param context
     * @param gid
     */
    public static void startShare(Context context, String gid) {
        // Does nothing while the radar setting is off, unlike startShareAndNeed, which always
        // starts the service and turns the setting on.
        if (SettingHelper.isRadarRemind()) {
            EvtLog.debug("ShareLocationService", "startShare");
            Intent intent = new Intent(context, ShareLocationService.class);
            intent.putExtra("flag", 0);
            intent.putExtra("gid", gid);
            context.startService(intent);
        }
    }

    /**
     * Applies one start command. Flag 0 adds a share with isNeed 0, flag 2 adds one with isNeed 1
     * and binds it, flag 1 removes it with its notification, and a missing flag reads as -1 and
     * changes nothing. put replaces an existing entry, so a repeated flag 0 for a bound gid resets
     * its isNeed to 0. A null intent is skipped entirely.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            String gid = intent.getStringExtra("gid");
            int flag = intent.getIntExtra("flag", -1);
            if (flag == 0) {
                shares.put(gid, new LocationShare(gid));
                notifyShareStart(gid);
            } else if (flag == 2) {
                shares.put(gid, new LocationShare(gid, 1));
                boundGid = gid;
                notifyShareStart(gid);
            } else if (flag == 1) {
                EvtLog.debug("ShareLocationService", "initExtras");
                shares.remove(gid);
                removeRadarMessage(gid);
            }
            // stopSelf does not end this call: onStartCommand still calls pushCurrentLocation,
            // which sends nothing for an empty map.
            if (shares.isEmpty()) {
                stopSelf();
            }
        }
    }

    /**
     * 开启共享，并需要其它周边内容
     *
     * @param context
     * @param gid
     */
    public static void startShareAndNeed(Context context, String gid) {
        EvtLog.debug("ShareLocationService", "startShareAndNeed: " + gid);
        Intent intent = new Intent(context, ShareLocationService.class);
        intent.putExtra("flag", 2);
        intent.putExtra("gid", gid);
        context.startService(intent);
        if (!SettingHelper.isRadarRemind()) {
            SettingHelper.setRadarRemind(true);
        }
    }

    /**
     * 停止某个活动的共享功能
     *
     * @param context
     * @param gid
     */
    public static void stopShare(Context context, String gid) {
        // Goes through startService with flag 1 so one gid can be dropped while others keep
        // sharing; the service stops only when none remain.
        EvtLog.debug("ShareLocationService", "stopShare: " + gid);
        Intent intent = new Intent(context, ShareLocationService.class);
        intent.putExtra("flag", 1);
        intent.putExtra("gid", gid);
        context.startService(intent);
    }

    /**
     * 向通知栏发送雷达消息
     */
    private void notifyShareStart(String gid) {
        // No notification when the event is not found locally; otherwise one is added with the
        // stored account's user id and account and the event title.
        CEvent event = EventController.queryEventByGid(self, gid);
        if (event != null) {
            CalAccount account = CalAccountSharedPrefUtils.loadAccount(self);
            MsgController.addNotificationMessage(self, account.getUserId(), account.getAccount(), gid, event.getTitle());
        }
    }

    /**
     * Removes the notification of every shared gid before emptying the map; onDestroy calls this
     * after location updates have stopped.
     */
    private void clearShares() {
        for (Map.Entry<String, LocationShare> entry : shares.entrySet()) {
            String gid = entry.getKey();
            EvtLog.debug("ShareLocationService", "clearData");
            removeRadarMessage(gid);
        }
        shares.clear();
    }

    /**
     * 清除雷达消息
     *
     * @param gid
     */
    final void removeRadarMessage(String gid) {
        MsgController.removeNotification(self, gid);
        EvtLog.debug("ShareLocationService", "删除雷达消息");
    }

    /**
     * With a stored fix the upload happens at once; without one, location updates start, and the
     * first good fix uploads from locationListener.
     */
    private void pushCurrentLocation() {
        if (lastLocation != null) {
            uploadLocation(lastLocation.getLongitude(), lastLocation.getLatitude(), shares);
        } else {
            activate(changeListener);
        }
    }

    private void registerEventReceiver() {
        IntentFilter filter = new IntentFilter("cn.evledex.android.calendar.EVENT_CHANGED");
        registerReceiver(activityReceiver, filter);
    }

    /**
     * 解除注册广播
     */
    private void unregisterEventReceiver() {
        // Pairs with the registration in onCreate; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(activityReceiver);
    }

    /**
     * 刷新当前设备的位置
     */
    public void refresh() {
        pushCurrentLocation();
    }

    /**
     * A single listener slot: a new listener replaces the old, and null silences all callbacks
     * because every call site checks for null.
     */
    public void setUpdateLocationListener(UpdateLocationListener listener) {
        this.updateListener = listener;
    }

    public boolean containsShare(String gid) {
        return shares.containsKey(gid);
    }

    /**
     * The listener argument is not used, and fixes always go to locationListener. Each call
     * requests updates again through the lbs provider, with at least 60000 ms and 10 m between
     * fixes; the proxy is created lazily and again after deactivate.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(self);
        }
        locationManager.requestLocationData("lbs", 60000, 10, locationListener);// 采用的是高德定位sdk
        EvtLog.debug("ShareLocationService", "activate");
    }

    /**
     * Sets the bound share back to isNeed 0 so later uploads stop asking for detailed data, while
     * the share itself stays. Nothing happens when no gid was bound or its share is gone.
     */
    public void resetNeed() {
        EvtLog.debug("ShareLocationService", "onUnbindClient: " + boundGid);
        if (!TextUtils.isEmpty(boundGid)) {
            LocationShare share = shares.get(boundGid);
            if (share != null) {
                share.setIsNeed(0);
            }
        }
    }

    /**
     * Only a gid already in the map can be bound. It is marked isNeed 1 and the location is pushed
     * at once so the reply brings the detailed data; an unknown gid returns false and changes
     * nothing.
     */
    public boolean bindEvent(String gid) {
        EvtLog.debug("ShareLocationService", "bindEvent: " + gid);
        LocationShare share = shares.get(gid);
        boolean bound = false;
        if (share != null) {
            bound = true;
            boundGid = gid;
            share.setIsNeed(1);
            pushCurrentLocation();
        }
        return bound;
    }

    /**
     * 获取最后一次定位信息
     *
     * @return
     */
    public AMapLocation getLastLocation() {
        return lastLocation;
    }

    @Override
    public void deactivate() {
        // Clearing changeListener first stops fixes from being forwarded to it; the proxy is then
        // removed and destroyed, so a later activate builds a new one.
        changeListener = null;
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager.destory();
        }
        locationManager = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        EvtLog.debug("ShareLocationService", "onBind");
        return new ShareLocBinder(self);
    }

    @Override
    public void onCreate() {
        // The receiver is registered once per service instance and unregistered in onDestroy.
        super.onCreate();

        //注册相关广播接收器
        registerEventReceiver();
        EvtLog.debug("ShareLocationService", "雷达服务 启动...");
    }

    @Override
    public void onDestroy() {
        // Location updates stop first so no fix uploads while the shares and their notifications
        // are being cleared.
        deactivate();
        unregisterEventReceiver();

        clearShares();
        super.onDestroy();
        EvtLog.debug("ShareLocationService", "雷达服务 关闭...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every command, removals included, ends with a location push; the return value is the
        // Service default.
        handleIntent(intent);
        pushCurrentLocation();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        EvtLog.debug("ShareLocationService", "onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Gives in-process clients direct access to the service; getService returns the same instance
     * the binder was built with.
     */
    public static class ShareLocBinder extends Binder {
        final ShareLocationService service;

        public ShareLocBinder(ShareLocationService self) {
            this.service = self;
        }

        public ShareLocationService getService() {
            return service.self;
        }

    }

    /**
     * 回调监听器
     */
    public interface UpdateLocationListener {
        /**
         * Receives the first event of a successful upload, or null when the request or a location
         * fix failed.
         */
        void onEventUpdated(RadarEventType e);

        /**
         * 定位成功后回调当前位置
         * @param map
         */
        void onLocationUpdated(AMapLocation map);
    }

}
