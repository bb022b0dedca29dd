/*
 * Turns a JSON object into ImGroupInfoResponse: code and summary when present, plus the "var"
 * object mapped with Gson onto ImGroupType. JSON errors are rethrown as IllegalArgumentException.
 */
package cn.evledex.android.calendar.chat.net.parsers;

import cn.evledex.android.calendar.chat.net.ImGroupInfoResponse;
import cn.evledex.android.calendar.chat.net.type.ImGroupType;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析加入讨论组的返回：code、summary，群组信息在var下
 */
public class ImGroupInfoParser extends AbstractJsonParser<ImGroupInfoResponse> {

	@Override
	public ImGroupInfoResponse parse(Object o) {
		ImGroupInfoResponse response = new ImGroupInfoResponse();
		try {
			JSONObject object = (JSONObject) o;
			if (object.has("code")) {
				response.setCode(object.getInt("code"));
			}
			if (object.has("summary")) {
				response.setSummary(object.getString("summary"));
			}
			// An absent or non-object "var" leaves the group unset, so callers must handle a
			// response without a group.
			JSONObject var = object.optJSONObject("var");
			if (var != null) {
				response.setGroup(new Gson().fromJson(var.toString(), ImGroupType.class));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return response;
	}
}
