/*
 * Holds a user's joined-event and created-event counts and moves them between a network
 * UserEventInfo, the "calendar_account" shared preferences and callers. load and save are the
 * storage pair under the keys "join_count" and "create_count". fromEventInfo copies the counts
 * from a network object. The setters return this, so updates can be chained before save.
 */
package cn.evledex.android.calendar.userinfo.db;

import android.content.SharedPreferences;

import cn.evledex.android.calendar.userinfo.net.type.UserEventInfo;
import cn.evledex.android.calendar.util.SharedPreferencesUtils;

public class UserEventModel {

	private int joinEventCount;
	private int createEventCount;

	/**
	 * Missing keys read as 0, so a fresh install yields a model with both counts zero.
	 */
	public static UserEventModel load() {

		UserEventModel model = new UserEventModel();
		SharedPreferences pref =
				SharedPreferencesUtils
						.getPrefs("calendar_account");

		model.createEventCount = pref.getInt("create_count", 0);
		model.joinEventCount = pref.getInt("join_count", 0);

		return model;

	}

	public static UserEventModel fromEventInfo(UserEventInfo eventInfo) {

		final UserEventModel model = new UserEventModel();

		model.createEventCount = eventInfo.createEventCount;
		model.joinEventCount = eventInfo.joinEventCount;

		return model;

	}

	public static void save(UserEventModel model) {

		SharedPreferences pref =
				SharedPreferencesUtils
						.getPrefs("calendar_account");

		// commit writes synchronously, and its boolean result is not checked.
		pref.edit().putInt("join_count", model.joinEventCount)
				.putInt("create_count", model.createEventCount).commit();

	}

	public UserEventModel setJoinEventCount(int joinEventCount) {
		this.joinEventCount = joinEventCount;
		return this;
	}

	public int getJoinEventCount() {
		return joinEventCount;
	}

	public UserEventModel setCreateEventCount(int createEventCount) {
		this.createEventCount = createEventCount;
		return this;
	}

	public int getCreateEventCount() {
		return createEventCount;
	}

	@Override
	public String toString() {
		final StringBuilder sb =
				new StringBuilder("UserEventModel{");
		sb.append("joinEventCount=").append(joinEventCount);
		sb.append(", createEventCount=").append(createEventCount);
		sb.append('}');
		return sb.toString();
	}
}
