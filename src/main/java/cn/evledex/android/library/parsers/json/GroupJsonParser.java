/*
 * Builds a Group from JSON by passing each array element to a sub-parser and keeping its non-null
 * results. The Object overload takes a JSONObject whose values must all be JSONArrays and merges
 * their elements into one group.
 */
package cn.evledex.android.library.parsers.json;

import cn.evledex.android.library.types.DroidType;
import cn.evledex.android.library.types.Group;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupJsonParser<T extends DroidType> extends AbstractJsonParser<Group> {

	private JsonParser<? extends DroidType> mSubParser;

	public GroupJsonParser(JsonParser<? extends DroidType> subParser) {
		mSubParser = subParser;
	}

	private void parse(Group group, JSONArray array) throws JSONException {
		DroidType data = null;
		Object obj = null;

		int size = array.length();
		// Nested arrays go to the sub-parser's array overload and other elements go to its object
		// overload; null results are dropped.
		for (int i = 0; i < size; i++) {
			obj = array.get(i);

			if (obj instanceof JSONArray) {
				data = mSubParser.parse((JSONArray) obj);
			} else {
				data = mSubParser.parse((JSONObject) obj);
			}

			if (data != null){
				group.add(data);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Group<DroidType> parse(Object data) {
		try {
			JSONObject jsonObject = (JSONObject) data;
			Group group = new Group();

			Iterator<String> ite = jsonObject.keys();
			String key = null;

			Object object = null;
			JSONArray array = null;
			while (ite.hasNext()) {
				key = ite.next();
				object = jsonObject.get(key);
				if (object instanceof JSONArray)
					array = (JSONArray) object;
				else {
					// A single non-array value aborts the whole parse.
					throw new JSONException("Could not parse data.");
				}
				parse(group, array);
			}
			return group;
		} catch (JSONException e) {
			// 接口未声明受检异常，原样抛出
			throw GroupJsonParser.<RuntimeException>sneakyThrow(e);
		}
	}

	@Override
	public Group<T> parse(JSONArray array) throws JSONException {
		Group<T> group = new Group<T>();
		parse(group, array);
		return group;
	}

	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		throw (E) thrown;
	}
}
