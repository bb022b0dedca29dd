/*
 * Request with no fields of its own, so Gson serializes it as an empty JSON object.
 */
package cn.evledex.android.calendar.net.model.request;

import cn.evledex.android.library.base.DontProguard;

import com.google.gson.Gson;

public class CommonEmptyRequest implements IContentRequest,DontProguard {

	public CommonEmptyRequest() {

	}

	@Override
	public String fmtRequestToString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
