/*
 * Wraps a parameter builder as a BaseRequest whose body is the builder's JSON. The only value the
 * request adds to the builder is its inherited sid.
 */
package cn.evledex.android.calendar.plaza.net;

import android.text.TextUtils;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

public class QueryEventPlazaRequest extends BaseRequest implements IContentRequest {
	private QueryEventPlazaRequest$RequestBuilder builder;

    public QueryEventPlazaRequest(QueryEventPlazaRequest$RequestBuilder builder) {
        this.builder = builder;
        // sid is inherited from BaseRequest and has already been set up by the superclass
        // constructor at this point. It is copied into the caller's builder object only when
        // non-empty; otherwise the builder keeps its own sid.
        if (!TextUtils.isEmpty(sid)) {
            this.builder.sid = sid;
        }
    }

	

	@Override
    public String fmtRequestToString() {
        // Only the builder is serialized, so inherited fields such as timestamp stay out of the
        // body.
        return new Gson().toJson(builder);
	}

    public long getTimestamp() {
        return timestamp;
    }

}
