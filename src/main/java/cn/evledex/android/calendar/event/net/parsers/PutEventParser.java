/*
 * Reads the reply to an event create request into a PutEventResponse: code and summary come from
 * the top level, and gid and eventSign come from the nested var object. Every key is optional, so
 * a missing key leaves that field at its default. Any failure, such as a source that is not a
 * JSONObject or a value of the wrong type, is rethrown unchanged.
 */
package cn.evledex.android.calendar.event.net.parsers;

import cn.evledex.android.calendar.event.net.PutEventResponse;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import org.json.JSONObject;

/**
 * 创建活动json解析类
 *
 */
public class PutEventParser extends AbstractJsonParser<PutEventResponse> {

	@Override
	public PutEventResponse parse(Object source) {
		try {
		JSONObject json = (JSONObject) source;
		PutEventResponse response = new PutEventResponse();
		
		if (json.has("code")) {
			response.code = json.getInt("code");
		}
		if (json.has("summary")) {
			response.summary = json.getString("summary");
		}
		// optJSONObject gives null when var is JSON null or not an object, so such a reply skips
		// this block instead of throwing.
		if (json.has("var") && json.optJSONObject("var") != null) {
			json = json.getJSONObject("var");
			if (json.has("gid")) {
				response.gid = json.getString("gid");
			}
			if (json.has("eventSign")) {
				response.eventSign = json.getString("eventSign");
			}
		}
		return response;
		} catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	// Rethrows any exception unchanged, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
