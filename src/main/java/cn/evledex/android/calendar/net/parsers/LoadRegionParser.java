/*
 * Builds a region response from a JSON object. Code and summary are copied when present, and a var
 * array is handed to a group parser built around the region element parser. Absent keys keep their
 * defaults, so regionDatas stays null without var. A JSONException is rethrown unchecked.
 */
package cn.evledex.android.calendar.net.parsers;

import cn.evledex.android.calendar.net.model.response.LoadRegionResponse;
import cn.evledex.android.calendar.net.model.type.RegionData;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;
import cn.evledex.android.library.parsers.json.GroupJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadRegionParser extends AbstractJsonParser<LoadRegionResponse>{

	@Override
	public LoadRegionResponse parse(Object obj) {
		LoadRegionResponse response = new LoadRegionResponse();
		try {
			final JSONObject object = (JSONObject)obj;
			if (object.has("code")) {
				response.code = object.getInt("code");
			}
			if (object.has("summary")) {
				response.summary = object.getString("summary");
			}
			if (object.has("var")) {
				List<RegionData> regionDatas = new ArrayList<RegionData>();
				// The element parser is handed to the group parser to turn each entry of the var
				// array into a RegionData.
				GroupJsonParser groupParser = new GroupJsonParser(new LoadRegionParser$RegionDataParser(this));
				// getJSONArray throws a JSONException if var is not an array, and addAll copies
				// the results into a list owned by the response.
				regionDatas.addAll(groupParser.parse(object.getJSONArray("var")));
				response.regionDatas = regionDatas;
			}
		} catch (JSONException e) {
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
