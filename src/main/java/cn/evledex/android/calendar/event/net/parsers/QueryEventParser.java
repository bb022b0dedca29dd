/*
 * Reads an event query reply into a QueryEventResponse whose events list holds the EventTypes that
 * the group parser returns for the var array. Code and summary are copied when present. The list
 * is created up front and assigned on every normal return, so events is empty rather than null
 * when var is absent.
 */
package cn.evledex.android.calendar.event.net.parsers;

import cn.evledex.android.calendar.event.net.QueryEventResponse;
import cn.evledex.android.calendar.event.net.type.EventType;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;
import cn.evledex.android.library.parsers.json.GroupJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询活动json解析类
 *
 */
public class QueryEventParser extends AbstractJsonParser<QueryEventResponse> {
			
	@Override
	public QueryEventResponse parse(Object source) {
		try {
		JSONObject json = (JSONObject) source;
		QueryEventResponse response = new QueryEventResponse();
		List<EventType> eventTypes = new ArrayList<EventType>();
				
		if (json.has("code")) {
			response.code = json.getInt("code");
		}
		if (json.has("summary")) {
			response.summary = json.getString("summary");
		}
		if (json.has("var") ) {
			// var must be an array here; JSON null or an object throws JSONException, which
			// escapes unchanged.
			JSONArray jsonArray = json.getJSONArray("var");
			eventTypes.addAll(new GroupJsonParser<EventType>(new QueryEventParser$EventTypeParser(this)).parse(jsonArray));
		}
		response.events = eventTypes;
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
