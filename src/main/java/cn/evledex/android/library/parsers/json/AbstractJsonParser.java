/*
 * Base for JSON parsers whose array overload always throws JSONException, so only subclasses that
 * override it accept arrays.
 */
package cn.evledex.android.library.parsers.json;

import cn.evledex.android.library.base.DontProguard;
import cn.evledex.android.library.types.DroidType;
import cn.evledex.android.library.types.Group;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class AbstractJsonParser<T extends DroidType> implements DontProguard, JsonParser<T> {
	@Override
	public Group parse(JSONArray array) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}
}
