/* Part of the server replacement (stubs/server): one API call's request and the envelope helpers. */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** 一次接口调用：请求体、调用者，以及 {code, summary, var} 应答 */
final class Api {

	/** 处理出错时抛出，带给客户端的 code 与 summary */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String summary) {
			super(summary);
			this.code = code;
		}
	}

	interface Handler {
		JsonElement handle(Api call);
	}

	final JsonObject body;
	final Store store;

	Api(JsonObject body, Store store) {
		this.body = body;
		this.store = store;
	}

	static JsonObject envelope(int code, String summary, JsonElement var) {
		JsonObject out = new JsonObject();
		out.addProperty("code", code);
		out.addProperty("summary", summary);
		if (var != null) {
			out.add("var", var);
		}
		return out;
	}

	/** 必须登录：按 sid 找到用户，找不到时登录失效（16） */
	Store.User user() {
		Store.User user = optionalUser();
		if (user == null) {
			throw new Fail(16, "登录已失效，请重新登录");
		}
		return user;
	}

	Store.User optionalUser() {
		Store.Session session = store.sessions.get(str("sid"));
		return session == null ? null : store.users.get(session.userId);
	}

	String str(String key) {
		return str(body, key);
	}

	long num(String key) {
		return num(body, key);
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static long num(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		if (e == null || e.isJsonNull()) {
			return 0;
		}
		try {
			return e.getAsLong();
		} catch (RuntimeException notWhole) {
			try {
				return (long) e.getAsDouble();
			} catch (RuntimeException notNumber) {
				return 0;
			}
		}
	}

	static double dbl(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		try {
			return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
		} catch (RuntimeException notNumber) {
			return 0;
		}
	}

	JsonArray array(String key) {
		JsonElement e = body.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	static JsonObject obj(Object... keyValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			Object v = keyValues[i + 1];
			String k = (String) keyValues[i];
			if (v instanceof JsonElement) {
				o.add(k, (JsonElement) v);
			} else if (v instanceof Number) {
				o.add(k, new JsonPrimitive((Number) v));
			} else if (v instanceof Boolean) {
				o.add(k, new JsonPrimitive((Boolean) v));
			} else if (v != null) {
				o.add(k, new JsonPrimitive(String.valueOf(v)));
			}
		}
		return o;
	}
}
