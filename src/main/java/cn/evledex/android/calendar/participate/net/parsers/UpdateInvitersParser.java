/*
 * Turns the participant-update reply into an UpdateInvitersResponse. It reads the optional
 * top-level code and summary, then an optional var array of users, each mapped to AttendeesType by
 * UpdateInvitersAttendeesTypeParser through GroupJsonParser. Missing keys keep the response
 * defaults, and type mismatches reach the caller as the original JSONException.
 */
package cn.evledex.android.calendar.participate.net.parsers;

import cn.evledex.android.calendar.event.net.entity.AttendeesType;
import cn.evledex.android.calendar.participate.net.UpdateInvitersResponse;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;
import cn.evledex.android.library.parsers.json.GroupJsonParser;
import cn.evledex.android.library.util.EvtLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInvitersParser extends AbstractJsonParser<UpdateInvitersResponse> {

	@SuppressWarnings("unused")
	private static final String Tag = "UpdateInvitersParser";

	@Override
	public UpdateInvitersResponse parse(Object obj) {
		try {
		JSONObject json = (JSONObject) obj;
		UpdateInvitersResponse response = new UpdateInvitersResponse();

		if (json.has("code"))
			response.code = json.getInt("code");
		
		if (json.has("summary"))
			response.summary = json.getString("summary");

		// Unlike the query reply, var here is itself an array; if it holds an object or null
		// instead, getJSONArray throws. An empty array gives an empty, non-null list.
		if (json.has("var")) {
			List<AttendeesType> list = new ArrayList<AttendeesType>();
			list.addAll(new GroupJsonParser<AttendeesType>(new UpdateInvitersAttendeesTypeParser(this)).parse( json.getJSONArray("var")));
			response.notAppUsers= list;
		}
		EvtLog.debug(Tag, "UpdateInvitersParser 解析成功");
		return response;
		} catch (JSONException e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows the checked JSONException unchanged without declaring it, as the sibling parsers do.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
