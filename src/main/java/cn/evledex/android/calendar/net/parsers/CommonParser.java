/*
 * Copies code and summary from a top-level JSON object into a common response and leaves the
 * defaults (-1 and empty) for absent keys. A key whose value has the wrong type raises a
 * JSONException, which is rethrown unchecked through sneakyThrow.
 */
package cn.evledex.android.calendar.net.parsers;

import cn.evledex.android.calendar.net.model.response.CommonResponse;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParser extends AbstractJsonParser<CommonResponse> {

	@Override
	public CommonResponse parse(final Object o) {
		CommonResponse response = null;
		try {
			final JSONObject object = (JSONObject) o;
			response = new CommonResponse();
			if (object.has("code")) {
				response.code = object.getInt("code");
			}
			if (object.has("summary")) {
				response.summary = object.getString("summary");
			}
		} catch (JSONException e) {
			// The JSONException escapes unchanged even though parse declares no checked exception.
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
