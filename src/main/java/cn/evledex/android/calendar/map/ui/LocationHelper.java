/*
 * Wraps a location client for single fixes. The constructor sets the options and registers the
 * helper, and start begins a request. The first callback marks the helper finished, stops the
 * client and reports the fix, or null when the fix is not an accepted type. Calling start again
 * runs a new single fix.
 */
package cn.evledex.android.calendar.map.ui;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位一次：启动百度定位（gcj02 坐标，带地址），取到第一个结果就停止，把定位交给监听器；定位失败时交 null。
 */
public class LocationHelper implements BDLocationListener {

	/** 定位结束的回调 */
	public interface LocationFinishListener {
		/** @param location 定位结果，失败时为 null */
		void onLocationFinish(BDLocation location);
	}

	private final LocationClient client;
	private final LocationFinishListener listener;
	private boolean finished;

	public LocationHelper(Context context, LocationFinishListener listener) {
		this.listener = listener;
		client = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(this);
	}

	public void start() {
		finished = false;
		// Unregistering first keeps the helper registered only once, even though the constructor
		// already registered it, so one fix produces one callback.
		client.unRegisterLocationListener(this);
		client.registerLocationListener(this);
		client.start();
		client.requestLocation();
	}

	public void stop() {
		client.unRegisterLocationListener(this);
		client.stop();
	}

	/** GPS、网络、缓存和离线定位的结果算成功 */
	static boolean isValid(BDLocation location) {
		if (location == null) {
			return false;
		}
		int type = location.getLocType();
		return type == 61 || type == 65 || type == 66 || type == BDLocation.TypeNetWorkLocation;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Later callbacks, such as a second fix delivered before stop takes effect, are ignored.
		if (finished) {
			return;
		}
		finished = true;
		stop();
		if (listener != null) {
			listener.onLocationFinish(isValid(location) ? location : null);
		}
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}
}
