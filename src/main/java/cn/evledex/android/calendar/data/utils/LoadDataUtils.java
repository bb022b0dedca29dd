/*
 * Loads basic data from the server. Each load method sends its request synchronously through send,
 * stores the result locally and returns whether anything usable arrived: hot cities go to
 * preferences, regions and config to the database. loadHotData and the start methods each run one
 * load on a new named thread and post its result as the matching DataLoadBus event.
 * LoadBasicDataService instead calls the load methods directly, one after another. The load
 * methods block for the whole request, so both paths run them off the calling thread.
 */
package cn.evledex.android.calendar.data.utils;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.data.AppConfigPref;
import cn.evledex.android.calendar.data.eventbus.DataLoadBus;
import cn.evledex.android.calendar.data.net.ConfigType;
import cn.evledex.android.calendar.data.net.LoadConfigEntity;
import cn.evledex.android.calendar.database.DatabaseManager;
import cn.evledex.android.calendar.database.model.CRegionData;
import cn.evledex.android.calendar.database.model.ConfigData;
import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.calendar.net.entity.LoadHotCityEntity;
import cn.evledex.android.calendar.net.entity.LoadRegionEntity;
import cn.evledex.android.calendar.net.model.request.LoadRegionRequest;
import cn.evledex.android.calendar.net.model.response.LoadRegionResponse;
import cn.evledex.android.calendar.net.model.type.RegionData;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.net.parsers.LoadRegionParser;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.calendar.tasks.CalendarThreadFactory;
import cn.evledex.android.library.util.EvtLog;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础数据（热点城市、配置数据、全部地区）的加载：在后台线程向服务器同步请求，
 * 存入本地后经 EventBus 发出 DataLoadBus 的事件。
 */
public class LoadDataUtils {

	private static final String TAG = "LoadDataUtils";

	/** 行业列表的配置编号 */
	public static final String CONFIG_INDUSTRY = "102";

	public static void loadHotData(final Context context) {
		startThread("Load hot city", new CalendarRunnable() {
			@Override
			public void runImpl() {
				EventBus.getDefault().post(new DataLoadBus.HotDataEvent(loadHotCities(context)));
			}
		});
	}

	public static void startConfigDataThread(final Context context) {
		startThread("Load config data", new CalendarRunnable() {
			@Override
			public void runImpl() {
				EventBus.getDefault().post(new DataLoadBus.ConfigDataEvent(loadConfig(context, CONFIG_INDUSTRY)));
			}
		});
	}

	public static void startAreaDataThread(final Context context) {
		startThread("Load area data", new CalendarRunnable() {
			@Override
			public void runImpl() {
				EventBus.getDefault().post(new DataLoadBus.AreaDataEvent(loadAreas(context)));
			}
		});
	}

	/**
	 * Each call makes a fresh thread, so two calls for the same data run concurrently.
	 */
	private static void startThread(String name, Runnable task) {
		new CalendarThreadFactory(name).newThread(task).start();
	}

	/** 热点城市：var 为逗号分隔的地区编码 */
	public static boolean loadHotCities(Context context) {
		// No listener is passed because the result is read straight from the entity once send
		// returns.
		LoadHotCityEntity entity = new LoadHotCityEntity(context, new CommonParser(), null);
		entity.setRequestObj(new LoadRegionRequest());
		if (!send(entity)) {
			return false;
		}
		// A response without var is saved as an empty string.
		AppConfigPref.saveHotCity(entity.result.optString("var", ""));
		return true;
	}

	/** 全部地区存入 RegionData 表 */
	public static boolean loadAreas(Context context) {
		LoadRegionEntity entity = new LoadRegionEntity(context, new LoadRegionParser(), null);
		entity.setRequestObj(new LoadRegionRequest());
		if (!send(entity)) {
			return false;
		}
		List<CRegionData> regions = new ArrayList<CRegionData>();
		// mType is the response that LoadRegionParser built; a null regionDatas list leads to an
		// empty save and a false return.
		List<RegionData> datas = ((LoadRegionResponse) entity.mType).regionDatas;
		if (datas != null) {
			for (RegionData data : datas) {
				regions.add(CRegionData.fromRegionData(data));
			}
		}
		// Saved even when the list is empty; the method then returns false although the request
		// itself succeeded.
		CalendarController.saveRegionData(context, regions);
		return !regions.isEmpty();
	}

	/** 一组配置数据存入 ConfigData 表（替换该组原有的） */
	public static boolean loadConfig(Context context, String dataId) {
		LoadConfigEntity entity = new LoadConfigEntity(context, new CommonParser(), dataId, null);
		if (!send(entity)) {
			return false;
		}
		// Each array element is parsed by Gson as a ConfigType and tagged with dataId; a missing
		// var gives an empty list.
		JSONArray array = entity.result.optJSONArray("var");
		List<ConfigData> configs = new ArrayList<ConfigData>();
		Gson gson = new Gson();
		for (int i = 0; array != null && i < array.length(); i++) {
			configs.add(ConfigData.create(gson.fromJson(array.optString(i), ConfigType.class), dataId));
		}
		// Runs even for an empty list. saveConfigData first deletes the whole dataId group, so an
		// empty var clears the stored group.
		DatabaseManager.saveConfigData(context, dataId, configs);
		return !configs.isEmpty();
	}

	/** 在当前线程上发送，返回是否成功 */
	private static boolean send(BaseEntity entity) {
		// success, url and errorMsg are read right after post returns, so this relies on post
		// finishing the request on this thread.
		CalendarApplication.getHttpProxy().post(entity);
		if (!entity.success) {
			EvtLog.warn(TAG, entity.url + " failed: " + entity.errorMsg);
		}
		return entity.success;
	}
}
