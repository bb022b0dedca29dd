/*
 * Receives the map SDK's network and key-check callbacks. Each reported failure is logged and
 * shown as a short toast through the context given at construction.
 */
package cn.evledex.android.calendar.app;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.MKGeneralListener;

import cn.evledex.android.calendar.R;
import cn.evledex.android.library.util.EvtLog;

/**
 * 百度地图引擎的网络和授权回调：出错时记日志并提示用户。
 */
public class BaiDuMapGeneralListener implements MKGeneralListener {

	private final Context context;

	public BaiDuMapGeneralListener(Context context) {
		this.context = context;
	}

	@Override
	public void onGetNetworkState(int error) {
		// Every network-state callback is treated as an error, whatever its code.
		EvtLog.error("BaiDuMapGeneralListener", "百度地图网络错误: " + error);
		Toast.makeText(context, R.string.baidu_map_network_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGetPermissionState(int error) {
		// Only a non-zero code is reported; 0 passes silently.
		if (error != 0) {
			EvtLog.error("BaiDuMapGeneralListener", "百度地图授权失败: " + error);
			Toast.makeText(context, R.string.baidu_map_key_error, Toast.LENGTH_SHORT).show();
		}
	}
}
