/*
 * Maps one JSON object from a follow list onto a FollowType. It passes the object's string form
 * through Gson, so fields bind by name.
 */
package cn.evledex.android.calendar.follow.net.parsers;

import cn.evledex.android.calendar.follow.net.FollowType;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * <关注用户解析类>
 */
public class FollowParser extends AbstractJsonParser<FollowType> {

	@Override
	public FollowType parse(Object object) {
		FollowType bean = new FollowType();
		JSONObject json = (JSONObject) object;

		Gson gson = new Gson();
		// Keys missing from the JSON leave the int fields at 0 and the string fields null.
		bean = gson.fromJson(json.toString(), FollowType.class);
		
		return bean;
	}
}
