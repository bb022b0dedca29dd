/*
 * Element parser that maps one region JSON object to a RegionData by writing the object back to a
 * string and letting Gson bind its keys to fields.
 */
package cn.evledex.android.calendar.net.parsers;

import cn.evledex.android.calendar.net.model.type.RegionData;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import com.google.gson.Gson;

import org.json.JSONObject;

class LoadRegionParser$RegionDataParser extends AbstractJsonParser<RegionData>{

	final LoadRegionParser parser;

	LoadRegionParser$RegionDataParser(LoadRegionParser parser) {
		this.parser = parser;
	}

	@Override
	public RegionData parse(Object obj) {
		RegionData data = new RegionData();
		final JSONObject object = (JSONObject) obj;
		Gson gson = new Gson();
		// Gson ignores keys that match no field and leaves missing fields null or 0.
		data = gson.fromJson(object.toString(), RegionData.class);
		return data;
	}
}
