/*
 * Turns a JSON object into ImDiscussSendMsgResponse: code and summary when present, plus the
 * single "var" object mapped with Gson onto ImDiscussType. JSON errors are rethrown as
 * IllegalArgumentException.
 */
package cn.evledex.android.calendar.chat.net.parsers;

import cn.evledex.android.calendar.chat.net.ImDiscussSendMsgResponse;
import cn.evledex.android.calendar.chat.net.type.ImDiscussType;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析发送讨论组消息的返回：code、summary，保存后的消息在var下
 */
public class ImDiscussSendMsgParser extends AbstractJsonParser<ImDiscussSendMsgResponse> {

	@Override
	public ImDiscussSendMsgResponse parse(Object o) {
		ImDiscussSendMsgResponse response = new ImDiscussSendMsgResponse();
		try {
			JSONObject object = (JSONObject) o;
			if (object.has("code")) {
				response.setCode(object.getInt("code"));
			}
			if (object.has("summary")) {
				response.setSummary(object.getString("summary"));
			}
			// optJSONObject gives null when "var" is absent or not an object, and the discuss
			// field is then left unset.
			JSONObject var = object.optJSONObject("var");
			if (var != null) {
				response.setDiscuss(new Gson().fromJson(var.toString(), ImDiscussType.class));
			}
		} catch (JSONException e) {
			// Reached when, for example, "code" exists but is not a number.
			throw new IllegalArgumentException(e);
		}
		return response;
	}
}
