/*
 * Reads a share reply into a ShareEventResponse: code and summary come from the top level and url
 * from the nested var object, each copied only when its key exists. Wrong value types or a source
 * that is not a JSONObject rethrow the original exception.
 */
package cn.evledex.android.calendar.event.net.parsers;

import cn.evledex.android.calendar.event.net.ShareEventResponse;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import org.json.JSONObject;

public class ShareEventParser extends AbstractJsonParser<ShareEventResponse> {

	@Override
	public ShareEventResponse parse(Object source) {
		try {
		JSONObject json = (JSONObject) source;
		ShareEventResponse response = new ShareEventResponse();
	
		if (json.has("code")) {
			response.code = json.getInt("code");
		}
		if (json.has("summary")) {
			response.summary = json.getString("summary");
		}
		// A var holding JSON null or a value that is not an object is skipped, which leaves url at
		// its default.
		if (json.has("var") && json.optJSONObject("var") != null) {
			json = json.getJSONObject("var");
			if (json.has("url")) {
				response.url = json.getString("url");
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
