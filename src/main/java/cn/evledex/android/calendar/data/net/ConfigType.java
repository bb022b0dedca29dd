/*
 * One config item as sent by the server; Gson fills both fields from an element of the config
 * query's var array.
 */
package cn.evledex.android.calendar.data.net;

import cn.evledex.android.library.base.DontProguard;
import cn.evledex.android.library.types.DroidType;

/**
 * 服务器下发的一项配置数据（如行业列表的一项）。
 */
public class ConfigType implements DroidType, DontProguard {
	public String configKey;
	public String configValue;
}
