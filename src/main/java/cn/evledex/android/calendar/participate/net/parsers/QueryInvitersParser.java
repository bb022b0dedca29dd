/*
 * Turns the participant-query reply into a QueryInvitersResponse. The top-level code and summary
 * are read first. The nested var object then supplies the sender fields and the inviterList array,
 * whose items go one by one through GroupJsonParser and QueryInvitersAttendeesTypeParser. Every
 * key is optional, so a missing key keeps the response default.
 */
package cn.evledex.android.calendar.participate.net.parsers;

import cn.evledex.android.calendar.event.net.entity.AttendeesType;
import cn.evledex.android.calendar.participate.net.QueryInvitersResponse;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;
import cn.evledex.android.library.parsers.json.GroupJsonParser;
import cn.evledex.android.library.util.EvtLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryInvitersParser extends AbstractJsonParser<QueryInvitersResponse> {

	@SuppressWarnings("unused")
	private static final String Tag = "QueryInvitersParser";

	@Override
	public QueryInvitersResponse parse(Object obj) {
		try {
		JSONObject json = (JSONObject) obj;
		QueryInvitersResponse response = new QueryInvitersResponse();

		if (json.has("code"))
			response.code = json.getInt("code");
		
		if (json.has("summary"))
			response.summary = json.getString("summary");

		// has() is also true for an explicit JSON null, and then getJSONObject throws a
		// JSONException that ends the parse.
		if (json.has("var")) {
			JSONObject var = json.getJSONObject("var");

			if (var != null) {
				if (var.has("senderUserName"))
					response.senderUserName = var.getString("senderUserName");
				
				if (var.has("senderUserNumber"))
					response.senderUserNumber = var.getString("senderUserNumber");
				
				if (var.has("senderPhotoUrl"))
					response.senderPhotoUrl = var.getString("senderPhotoUrl");
				
				if (var.has("senderUserId"))
					response.senderUserId = var.getLong("senderUserId");
				
				if (var.has("senderChatName"))
					response.senderChatName = var.getString("senderChatName");
								
				// The parsed items are copied into a new ArrayList; without inviterList, inviter
				// stays null rather than empty.
				if (var.has("inviterList")) {
					List<AttendeesType> list = new ArrayList<AttendeesType>();
					list.addAll(new GroupJsonParser<AttendeesType>(new QueryInvitersAttendeesTypeParser(this)).parse(var.getJSONArray("inviterList")));
					response.inviter = list;
				}
			}
		}
		EvtLog.debug(Tag, "获得活动所有参与者信息解析成功" + json.toString());
		return response;
		} catch (JSONException e) {
			// A value of the wrong type, such as a string under code, reaches the caller as this
			// same JSONException.
			throw sneakyThrow(e);
		}
	}

	// Rethrows the checked JSONException unchanged without declaring it, as the sibling parsers do.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
