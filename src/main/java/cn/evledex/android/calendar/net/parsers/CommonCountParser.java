/*
 * Turns a JSON object into a count response. Code and summary come from the top level and count
 * from a nested var object. Any key that is absent keeps its default. A key that is present with
 * the wrong type raises a JSONException, which is passed on unchecked.
 */
package cn.evledex.android.calendar.net.parsers;

import cn.evledex.android.calendar.net.model.response.CommonCountResponse;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonCountParser extends AbstractJsonParser<CommonCountResponse> {

	@Override
	public CommonCountResponse parse(final Object o) {
		CommonCountResponse response = null;
		try {
			// An argument that is not a JSONObject fails here with a ClassCastException, which is
			// not caught.
			final JSONObject object = (JSONObject) o;
			response = new CommonCountResponse();
			if (object.has("code")) {
				response.code = object.getInt("code");
			}
			if (object.has("summary")) {
				response.summary = object.getString("summary");
			}
			if (object.has("var")) {
				// A var value that is not an object makes getJSONObject throw a JSONException.
				JSONObject varObject = object.getJSONObject("var");
				if (varObject != null && varObject.has("count")) {
					response.count = varObject.getInt("count");
				}
			}
		} catch (JSONException e) {
			// sneakyThrow itself throws, so the throw keyword here only tells the compiler that
			// this branch ends.
			throw sneakyThrow(e);
		}

		return response;
	}

	// Rethrows a checked exception unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
