/*
 * Adapts the content-string hooks to JSON objects. Incoming content is parsed into a JSONObject
 * and passed to parseJson, and outgoing content comes from buildJson and is turned back into text.
 */
package cn.evledex.android.calendar.dragsort.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonParsableEditBlockEntity extends ParsableEditBlockEntity {
	
	
	public JsonParsableEditBlockEntity() {
		super();
	}

	public JsonParsableEditBlockEntity(int type, String content) {
		super(type, content);
	}

	@Override
	protected void parseContent(String content) {
		// Null or empty content skips parsing, and invalid JSON is printed and ignored, so the
		// subclass state stays unchanged.
		if (content != null && !"".equals(content)) {
			try {
				JSONObject obj = new JSONObject(content);
				parseJson(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}

	protected abstract void parseJson(JSONObject obj);

	@Override
	protected String buildContent() {
		JSONObject obj = buildJson();
		// A null from buildJson makes getContent2 fall back to the raw stored string.
		return obj==null?null:obj.toString();
	}

	protected abstract JSONObject buildJson();
}
