/*
 * Volley-based form of the event plaza query. It supplies the URL, a text body taken from the
 * QueryEventPlazaRequest given through setRequest, and a type map telling the base class to decode
 * slot 0 as a list of PublicEventItem. setRequest has to run before the body is read.
 */
package cn.evledex.android.calendar.plaza.net;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.volley.CalListener;
import cn.evledex.android.calendar.volley.CalListenerError;
import cn.evledex.android.calendar.volley.CalReqWrapper;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class QueryEventPlazaReqWrapper extends CalReqWrapper {
    private QueryEventPlazaRequest request;

    @Override
    protected String getUrl() {
        return CalendarHttpApiV1.buildUrl("/event/queryEventSquare.do");
    }

    @Override
    protected String getBodyText() {
        // If no request was set, the NullPointerException is caught, its stack trace is printed,
        // and the body becomes an empty string.
        try {
            return request.fmtRequestToString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected Object getBody() {
        return null;
    }

    @Override
    protected void initTypes(Map<Integer, Type> typeMap) {
        // The anonymous TypeToken subclass captures the full generic type List<PublicEventItem>,
        // which a plain class literal cannot carry because of erasure.
        typeMap.put(0, new TypeToken<List<PublicEventItem>>() {
        }.getType());
    }

    public QueryEventPlazaReqWrapper(Context ctx, CalListener listener, CalListenerError errorListener) {
        super(ctx, listener, errorListener);
    }

    @Override
    protected String createTag() {
        // A fixed string, so every instance of this wrapper carries the same tag.
        return "QueryEventPlazaReqWrapper";
    }

    public QueryEventPlazaRequest getRequest() {
        return request;
    }

    public void setRequest(QueryEventPlazaRequest request) {
        this.request = request;
    }
}
