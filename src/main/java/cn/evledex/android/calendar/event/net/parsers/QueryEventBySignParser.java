/*
 * Reads a query-by-sign reply into a QueryEventBySignResponse: code and summary come from the top
 * level. The whole var object then goes to QueryEventBySignParser$EventTypeParser and becomes the
 * response's single eventType. Any failure leaves unchanged through sneakyThrow.
 */
package cn.evledex.android.calendar.event.net.parsers;

import cn.evledex.android.calendar.event.net.QueryEventBySignResponse;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import org.json.JSONObject;

public class QueryEventBySignParser extends AbstractJsonParser<QueryEventBySignResponse> {
	
	@Override
	public QueryEventBySignResponse parse(Object source) {
		try {
		JSONObject json = (JSONObject) source;
		QueryEventBySignResponse response = new QueryEventBySignResponse();
		
		if (json.has("code")) {
			response.code = json.getInt("code");
		}
		if (json.has("summary")) {
			response.summary = json.getString("summary");
		}
		// Only the presence of var is checked here, so a var that is JSON null or not an object
		// makes getJSONObject throw JSONException.
		if (json.has("var") ) {
			json = json.getJSONObject("var");
			response.eventType = new QueryEventBySignParser$EventTypeParser(this).parse(json);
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
