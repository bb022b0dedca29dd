/*
 * Static helpers for local profile data. The config lookups read the ConfigData table through the
 * database helper. queryConfig returns null for an empty key, a missing row or an SQL error. The
 * joined and created event loaders return a new empty list on each call.
 */
package cn.evledex.android.calendar.userinfo;

import android.content.Context;

import cn.evledex.android.calendar.database.DatabaseManager;
import cn.evledex.android.calendar.database.model.ConfigData;
import cn.evledex.android.calendar.userinfo.fragment.entity.EventCreateEntity;
import cn.evledex.android.calendar.userinfo.fragment.entity.EventJoinEntity;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料相关的本地数据：配置数据（行业等）与个人活动列表
 */
public class UserInfoController {

	static final String TAG = "UserInfoController";

	/**
	 * 按配置项的key取一条配置数据，key为空或没有这条时返回null
	 */
	public static ConfigData queryConfig(Context context, String key) {
		if (StringUtil.isEmpty(key)) {
			return null;
		}
		try {
			Dao<ConfigData, String> dao = DatabaseManager.getHelper(context).getConfigDataDao();
			// Only the first row whose key column equals key is returned. Duplicate keys therefore
			// resolve to whichever row the query yields first.
			return dao.queryForFirst(dao.queryBuilder().where().eq("key", key).prepare());
		} catch (SQLException e) {
			// The error is logged and turned into null, so callers cannot tell a failure from a
			// missing entry.
			EvtLog.error(TAG, e);
			return null;
		}
	}

	/**
	 * 一组配置数据，如"102"为行业列表
	 */
	public static List<ConfigData> queryConfigs(Context context, String dataId) {
		// The lookup is delegated to DatabaseManager by data id, and the list comes back
		// unchanged.
		return DatabaseManager.getConfigData(context, dataId);
	}

	/**
	 * 本地保存的参加的活动：列表只从服务器取，本地不保存，所以为空
	 */
	public static List<EventJoinEntity> loadJoinedEvents(Context context) {
		return new ArrayList<EventJoinEntity>();
	}

	/**
	 * 本地保存的创建的活动：列表只从服务器取，本地不保存，所以为空
	 */
	public static List<EventCreateEntity> loadCreatedEvents(Context context) {
		return new ArrayList<EventCreateEntity>();
	}
}
