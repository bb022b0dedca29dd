/*
 * Stores IM settings and the received-discussion list in one private SharedPreferences file
 * through a single shared instance, committing each write at once. The discussion list is one JSON
 * array string under IM_SP_DISCUSS_RECEIVED_IDS: readDiscussReceiveds turns it into
 * ImGroupPreference objects with Gson, and writeDiscussReceived rebuilds the whole array, dropping
 * the entry for an event id and optionally appending a new one.
 */
package cn.evledex.android.calendar.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evledex.android.calendar.im.model.ImGroupPreference;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImSharedPreferences {

	public static final String IM_SHAREDPREFERENCES_FILE = "ImSharedPreferences";
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private static final String IM_SP_DISCUSS_RECEIVED_IDS = "im_discuss_received_id";
	private static ImSharedPreferences mImSharedPreferences;

	/**
	 * The first caller's Context builds the instance; Context arguments on later calls are
	 * ignored.
	 */
	public static ImSharedPreferences getInstance(Context context) {
		if (mImSharedPreferences == null) {
			mImSharedPreferences = new ImSharedPreferences(context);
		}
		return mImSharedPreferences;
	}
	
	private ImSharedPreferences(Context context) {
		if (context != null) {
			preferences = context.getSharedPreferences(IM_SHAREDPREFERENCES_FILE, Context.MODE_PRIVATE);
			editor = preferences.edit();
		}
	}

	public void clearDiscussReceivedId(String eventId) {
	}

	public boolean readBooleanConfig(String key, boolean defaultValue) {
		if (key != null) {
			return preferences.getBoolean(key, defaultValue);
		}
		return defaultValue;
	}

	public int readIntImConfig(String key, int defaultValue) {
		if (key != null) {
			return preferences.getInt(key, defaultValue);
		}
		return defaultValue;
	}

	public String readStringImConfig(String key, String defaultValue) {
		if (key != null) {
			return preferences.getString(key, defaultValue);
		}
		// Unlike the boolean and int readers, a null key yields null here rather than
		// defaultValue.
		return null;
	}

	/**
	 * 用于写入float值的配置文件
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            float值
	 * @return
	 */
	public boolean writeImConfig(String key, float value) {
		if (key != null) {
			editor.putFloat(key, value);
			editor.commit();
		}
		// The commit result is ignored, so true is returned even when key is null and nothing was
		// written.
		return true;
	}

	/**
	 * 用于写入int值的配置文件
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            int值
	 * @return
	 */
	public boolean writeImConfig(String key, int value) {
		if (key != null) {
			editor.putInt(key, value);
			editor.commit();
		}
		return true;
	}

	/**
	 * 用于写入String值的配置文件
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            String值
	 * @return
	 */
	public boolean writeImConfig(String key, String value) {
		if (key != null) {
			// A null value is stored as an empty string, so a later readStringImConfig returns ""
			// rather than its default.
			if (value == null) {
				value = "";
			}
			editor.putString(key, value);
			editor.commit();
		}
		return true;
	}

	/**
	 * 用于写入bool值的配置文件
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            bool值
	 * @return
	 */
	public boolean writeImConfig(String key, boolean value) {
		if (key != null) {
			editor.putBoolean(key, value);
			editor.commit();
		}
		return true;
	}

	/**
	 * 读取已收到的会话（活动）记录
	 */
	public ArrayList<ImGroupPreference> readDiscussReceiveds() {
		ArrayList<ImGroupPreference> arrayList = null;

		// Returns null rather than an empty list when the key is absent, the text is not a JSON
		// array, or the array is empty, so callers must check for null.
		if (preferences.contains(IM_SP_DISCUSS_RECEIVED_IDS)) {
			String clearIdJsonStr = preferences.getString(IM_SP_DISCUSS_RECEIVED_IDS, null);

			if (clearIdJsonStr != null) {
				JSONArray jsonArray = null;
				try {
					jsonArray = new JSONArray(clearIdJsonStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (jsonArray != null && jsonArray.length() > 0) {
					arrayList = new ArrayList<ImGroupPreference>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item;
						try {
							item = jsonArray.getJSONObject(i);
							ImGroupPreference preference = new Gson().fromJson(
									item.toString(), ImGroupPreference.class);
							arrayList.add(preference);
						} catch (JSONException e) {
							e.printStackTrace();
							continue;
						}
					}
				}
			}
		}
		return arrayList;
	}

	public void writeDiscussReceived(ImGroupPreference info, boolean isReceived) {
		if (info == null) {
			return;
		}
		
		String dataReceiveds = null;
		if (preferences.contains(IM_SP_DISCUSS_RECEIVED_IDS)) {
			dataReceiveds = preferences.getString(IM_SP_DISCUSS_RECEIVED_IDS, null);
		}
		JSONArray jsonArrayRead = null;
		if (dataReceiveds != null) {
			try {
				jsonArrayRead = new JSONArray(dataReceiveds);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (jsonArrayRead == null) {
			jsonArrayRead = new JSONArray();
		}
		
		// Every stored entry whose event id differs from info's is copied; an entry with the same
		// id, including two null ids, is dropped.
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = null;
		for (int i = 0; i < jsonArrayRead.length(); i++) {
			try {
				jsonObject = jsonArrayRead.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (jsonObject != null) {
				ImGroupPreference readInfo = new Gson().fromJson(jsonObject.toString(), ImGroupPreference.class);

				if (readInfo == null || (readInfo.getEventId() == null ? info.getEventId() != null
						: !readInfo.getEventId().equals(info.getEventId()))) {
					jsonArray.put(jsonObject);
				}
			}
		}

		// With isReceived true the new entry goes at the end: stored ids [a, b] written with a and
		// true give [b, a], and with false give [b].
		if (isReceived) {
			JSONObject objFrom;
			try {
				objFrom = new JSONObject(new Gson().toJson(info));
				jsonArray.put(objFrom);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The rebuilt array replaces the stored string and is committed synchronously.
		editor.putString(IM_SP_DISCUSS_RECEIVED_IDS, jsonArray.toString());
		editor.commit();
	}
}
