/*
 * Reads one page of an event sync reply into a SyncEventResponse. Code and summary come from the
 * top level. Version, isHasNextPage, the updateEvents objects and the delEvents strings come from
 * the var object. Changed events go through the group parser with
 * SyncEventParser$UpdateEventTypeParser, and deleted ones are strings copied in array order. Both
 * lists are built before parsing and assigned on every normal return, so they are empty, not null,
 * when var or a key is missing.
 */
package cn.evledex.android.calendar.event.net.parsers;

import cn.evledex.android.calendar.event.net.SyncEventResponse;
import cn.evledex.android.calendar.event.net.type.EventType;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;
import cn.evledex.android.library.parsers.json.GroupJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步活动json解析类 
 *
 */
public class SyncEventParser extends AbstractJsonParser<SyncEventResponse> {
	
	@Override
	public SyncEventResponse parse(Object source) {
		try {	
		JSONObject json = (JSONObject) source;
		SyncEventResponse response = new SyncEventResponse();
		List<EventType> updateEvents = new ArrayList<EventType>();
		List<String> delEvents = new ArrayList<String>();
	
			if (json.has("code")) {
				response.code = json.getInt("code");
			}
			if (json.has("summary")) {
				response.summary = json.getString("summary");
			}
			// A var that is JSON null or not an object leaves version at its default and both
			// lists empty.
			if (json.has("var") && json.optJSONObject("var") != null) {
				json = json.getJSONObject("var");
				if (json.has("version")) {
					response.version = json.getLong("version");
				}
				if (json.has("isHasNextPage")) {
					response.isHasNextPage = json.getInt("isHasNextPage");
				}
				if (json.has("updateEvents")) {
					JSONArray jo_array=json.getJSONArray("updateEvents");
					updateEvents.addAll(new GroupJsonParser<EventType>(new SyncEventParser$UpdateEventTypeParser(this)).parse(jo_array));
				}
				if (json.has("delEvents")) {
					JSONArray jsonArray = json.getJSONArray("delEvents");
					if (jsonArray!=null) {
						for (int index = 0; index < jsonArray.length(); index++) {
							// Each entry must be a JSON string; a number or an object fails the
							// cast, and the ClassCastException escapes unchanged.
							delEvents.add((String) jsonArray.get(index));
						}
					}
				}
			}
			response.updateEvents = updateEvents;
			response.delEvents = delEvents;
			return response;
		} catch(Throwable e) {
            throw sneakyThrow(e);
		}
	}

	// Rethrows any exception unchanged, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
