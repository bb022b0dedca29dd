/*
 * Reads a reply into a QRCodeImageResponse: code and summary come from the top level and imgName
 * from the nested var object, each only when its key is present. A source that is not a
 * JSONObject, or a value of the wrong type, escapes as the original exception.
 */
package cn.evledex.android.calendar.event.net.parsers;

import cn.evledex.android.calendar.event.net.QRCodeImageResponse;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import org.json.JSONObject;

public class QRCodeImageParser extends AbstractJsonParser<QRCodeImageResponse> {

	@Override
	public QRCodeImageResponse parse(Object source) {
		try {
		JSONObject json = (JSONObject) source;
		QRCodeImageResponse response = new QRCodeImageResponse();
		
		if (json.has("code")) {
			response.code = json.getInt("code");
		}
		if (json.has("summary")) {
			response.summary = json.getString("summary");
		}
		// A var that is JSON null or not an object is skipped, which leaves imgName unset.
		if (json.has("var") && json.optJSONObject("var") != null) {
			json = json.getJSONObject("var");
			if (json.has("imgName")) {
				response.imgName = json.getString("imgName");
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
