/*
 * Turns the JSON reply of the following list into a FollowListResponse. The code, summary and
 * "var" keys are each copied only if present, and each element of the "var" array is handed to
 * FollowParser through GroupJsonParser.
 */
package cn.evledex.android.calendar.follow.net.parsers;

import cn.evledex.android.calendar.follow.net.FollowListResponse;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;
import cn.evledex.android.library.parsers.json.GroupJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <关注列表接口响应解析类>
 */
public class FollowListParser extends AbstractJsonParser<FollowListResponse> {

	@Override
	public FollowListResponse parse(Object object) {
		FollowListResponse resp = new FollowListResponse();
		try {
			JSONObject json = (JSONObject) object;
			if (json.has("code")) {
				resp.code = json.getInt("code");
			}
			if (json.has("summary")) {
				resp.summary = json.getString("summary");
			}
			if (json.has("var")) {
				// The group parser's result is copied into a raw list and then assigned to the
				// typed followList. An empty "var" array gives an empty list rather than null.
				List lst = new ArrayList();
				lst.addAll(new GroupJsonParser(new FollowParser())
						.parse(json.getJSONArray("var")));
				resp.followList = lst;
			}
		} catch (Exception e) {
			// rethrow the original exception unchanged
			throw FollowListParser.<RuntimeException>sneakyThrow(e);
		}
		return resp;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
