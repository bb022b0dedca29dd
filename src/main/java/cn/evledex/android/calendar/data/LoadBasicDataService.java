/*
 * On its first start command, loads areas, hot cities and industry config in that order on one
 * background thread. It posts one DataLoadBus event per load, carrying that load's result, and
 * then stops itself.
 */
package cn.evledex.android.calendar.data;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.evledex.android.calendar.data.eventbus.DataLoadBus;
import cn.evledex.android.calendar.data.utils.LoadDataUtils;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.calendar.tasks.CalendarThreadFactory;

import de.greenrobot.event.EventBus;

/**
 * 启动时在后台加载基础数据（全部地区、热点城市、行业配置），加载完即停止。
 */
public class LoadBasicDataService extends Service {

	/**
	 * Set once and never cleared, so later start commands that reach this instance start no second
	 * thread.
	 */
	private boolean loading;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (!loading) {
			loading = true;
			new CalendarThreadFactory("Load basic data").newThread(new CalendarRunnable() {
				@Override
				public void runImpl() {
					try {
						EventBus bus = EventBus.getDefault();
						bus.post(new DataLoadBus.AreaDataEvent(LoadDataUtils.loadAreas(LoadBasicDataService.this)));
						bus.post(new DataLoadBus.HotDataEvent(LoadDataUtils.loadHotCities(LoadBasicDataService.this)));
						bus.post(new DataLoadBus.ConfigDataEvent(
								LoadDataUtils.loadConfig(LoadBasicDataService.this, LoadDataUtils.CONFIG_INDUSTRY)));
					} finally {
						// In finally so that the service stops even when a load throws; events for
						// the loads not yet reached are then never posted.
						stopSelf();
					}
				}
			}).start();
		}
		return START_NOT_STICKY;
	}
}
