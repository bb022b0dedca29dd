/*
 * Region request whose string form is Gson's JSON of its inherited fields, built with a null sid
 * and a timestamp of 0.
 */
package cn.evledex.android.calendar.net.model.request;

import com.google.gson.Gson;

public class LoadRegionRequest extends BaseRequest implements IContentRequest {
	
	public LoadRegionRequest() {
		super(null, 0);
	}

	@Override
	public String fmtRequestToString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
