/*
 * Turns a JSON object into ImDiscussSearchResponse. code and summary are copied only when present,
 * and each element of the "var" array is mapped with Gson onto ImDiscussType by field name. A
 * missing "var" leaves the list unset rather than empty. JSON errors, such as a non-numeric
 * "code", are rethrown as IllegalArgumentException.
 */
package cn.evledex.android.calendar.chat.net.parsers;

import cn.evledex.android.calendar.chat.net.ImDiscussSearchResponse;
import cn.evledex.android.calendar.chat.net.type.ImDiscussType;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析讨论组消息查询的返回：code、summary，消息列表在var下
 */
public class ImDiscussSearchParser extends AbstractJsonParser<ImDiscussSearchResponse> {

	@Override
	public ImDiscussSearchResponse parse(Object o) {
		ImDiscussSearchResponse response = new ImDiscussSearchResponse();
		try {
			JSONObject object = (JSONObject) o;
			if (object.has("code")) {
				response.setCode(object.getInt("code"));
			}
			if (object.has("summary")) {
				response.setSummary(object.getString("summary"));
			}
			// optJSONArray gives null both when "var" is absent and when it is not an array.
			JSONArray var = object.optJSONArray("var");
			if (var != null) {
				Gson gson = new Gson();
				List<ImDiscussType> list = new ArrayList<ImDiscussType>();
				for (int i = 0; i < var.length(); i++) {
					// Each element is serialized back to a string for Gson; an element that is not
					// an object makes getJSONObject throw.
					list.add(gson.fromJson(var.getJSONObject(i).toString(), ImDiscussType.class));
				}
				response.setDiscussList(list);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return response;
	}
}
