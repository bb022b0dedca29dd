/*
 * Extends Parser with a JSON-array overload that returns a Group and may throw JSONException, and
 * narrows parse(Object) to return T.
 */
package cn.evledex.android.library.parsers.json;

import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;
import cn.evledex.android.library.types.Group;

import org.json.JSONArray;
import org.json.JSONException;

public interface JsonParser<T extends DroidType> extends Parser<DroidType> {
	public T parse(Object data);

	public Group parse(JSONArray array) throws JSONException;
}
