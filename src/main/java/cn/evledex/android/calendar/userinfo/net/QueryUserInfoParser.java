/*
 * Parses the user-info reply JSONObject into a QueryUserInfoResponse: code and summary come from
 * the top level, then the "user", "chatUser" and "event" objects under "var" each go to their own
 * parser. The two inner parsers turn their object back into a string and let Gson fill a UserInfo
 * or UserEventInfo. chatUser goes to ImAccountParser. Exceptions are rethrown unchanged through
 * the same generic cast used in LoginParser.
 */
package cn.evledex.android.calendar.userinfo.net;

import cn.evledex.android.calendar.chat.net.type.ImAccountParser;
import cn.evledex.android.calendar.userinfo.net.type.UserEventInfo;
import cn.evledex.android.calendar.userinfo.net.type.UserInfo;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 获取用户信息解析
 */
public class QueryUserInfoParser extends AbstractJsonParser<QueryUserInfoResponse> {

	@Override
	public QueryUserInfoResponse parse(Object json) {
		try {
        QueryUserInfoResponse response = new QueryUserInfoResponse();
		JSONObject jsonObject = (JSONObject) json;
        if (jsonObject.has("code")) {
        	response.code = jsonObject.getInt("code");
        }
        if (jsonObject.has("summary")) {
        	response.summary = jsonObject.getString("summary");
        }
        
        if (jsonObject.has("var")) {
        	// Unlike LoginParser, this uses getJSONObject, so a "var" that is not an object throws
        	// JSONException instead of being skipped.
        	JSONObject vars = jsonObject.getJSONObject("var");
        	if(vars.has("user")) {
        		response.userInfo = new UserInfoParser().parse(vars.getJSONObject("user"));
        	}
        	if (vars.has("chatUser")) {
        		response.imAccount = new ImAccountParser().parse(vars.getJSONObject("chatUser"));
        	}
        	if (vars.has("event")) {
        		response.event = new UserEventInfoParser().parse(vars.getJSONObject("event"));
        	}
        }
		return response;
		} catch (Throwable thrown) {
			// rethrow itself throws, so the throw keyword only ends the method without a return
			// value.
			throw rethrow(thrown);
		}
	}

	// Rethrows checked JSON exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	//解析用户信息
	class UserInfoParser extends AbstractJsonParser<UserInfo>{

		@Override
		public UserInfo parse(Object json) {
			// Gson builds its own instance, so the object created first is discarded. JSON keys
			// with no matching field are ignored.
			UserInfo userInfo = new UserInfo();
			JSONObject jsonObject = (JSONObject) json;
			Gson gson = new Gson();
			userInfo = gson.fromJson(jsonObject.toString(), UserInfo.class);
			return userInfo;
		}		
	}
	//解析活动信息
	class UserEventInfoParser extends AbstractJsonParser<UserEventInfo>{

		@Override
		public UserEventInfo parse(Object json) {
			// Like the user parser above, the first instance is replaced by the one Gson builds
			// from the object's string form.
			UserEventInfo eventInfo = new UserEventInfo();
			JSONObject jsonObject = (JSONObject) json;
			Gson gson = new Gson();
			eventInfo = gson.fromJson(jsonObject.toString(), UserEventInfo.class);
			return eventInfo;
		}		
	}
}
