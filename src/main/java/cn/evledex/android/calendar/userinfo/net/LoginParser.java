/*
 * Turns a login reply, given as an org.json JSONObject, into a LoginResponse. Code and summary are
 * copied from the top level when present, and the user fields come from the nested "var" object.
 * Its "chatUser" object is turned back into a string and handed to Gson to fill an ImAccountType.
 * A missing key leaves that LoginResponse default in place. Any exception, such as a
 * ClassCastException for a non-JSONObject input or a JSONException for a wrongly typed value, is
 * rethrown unchanged.
 */
package cn.evledex.android.calendar.userinfo.net;

import cn.evledex.android.calendar.chat.net.type.ImAccountType;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import com.google.gson.Gson;

import org.json.JSONObject;

public class LoginParser extends AbstractJsonParser<LoginResponse> {

	public LoginParser() {
	}

	@Override
	public LoginResponse parse(Object json) {
		try {
        JSONObject jsonObject = (JSONObject) json;
        LoginResponse response = new LoginResponse();
        
        if (jsonObject.has("code")) {
        	response.code = jsonObject.getInt("code");
        }
        if (jsonObject.has("summary")) {
        	response.summary = jsonObject.getString("summary");
        }
        if (jsonObject.has("var")) {
        	// optJSONObject returns null when "var" is not an object, for example a JSON null or a
        	// string, so the whole block is skipped instead of failing.
        	JSONObject jsonVariable = jsonObject.optJSONObject("var");
        	if (jsonVariable != null) {
        		if (jsonVariable.has("sid")) {
            		response.sid = jsonVariable.getString("sid");
        		}
        		if (jsonVariable.has("userId")) {
            		response.userId = jsonVariable.getInt("userId");
        		}
        		if (jsonVariable.has("token")) {
        			response.token = jsonVariable.getString("token");
        		}
        		if (jsonVariable.has("bindUid")) {
            		response.bindUid = jsonVariable.getString("bindUid");
        		}
        		if (jsonVariable.has("nickname")) {
        			response.nickname = jsonVariable.getString("nickname");
        		}
        		if (jsonVariable.has("photoUrl")) {
        			response.photoUrl = jsonVariable.getString("photoUrl");
        		}
        		if (jsonVariable.has("chatUser")) {
        			// Unlike "var", a chatUser value that is not an object makes getJSONObject
        			// throw here, and the catch below passes that on.
        			JSONObject chatUser = jsonVariable.getJSONObject("chatUser");
        			if (chatUser != null) {
        				Gson gson = new Gson();
        				response.chatUser = gson.fromJson(chatUser.toString(), ImAccountType.class);
        			}
        		}
        	}
        }

		return response;
		} catch (Throwable thrown) {
			// rethrow never returns normally; the throw keyword here only lets the method end
			// without a return value.
			throw rethrow(thrown);
		}
	}

	// Rethrows checked JSON exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, and generic erasure makes the cast
		// check nothing, so the original exception type leaves the method as it is.
		throw (T) thrown;
	}

}
