/*
 * Builds the request for the events a user created: setUserIdAndEventId stores both ids, getBody
 * copies them into a new Request that also carries pageSize from Constants.defaultLimit, and
 * initTypes maps response index 0 to an EventCreateEntity array.
 */
package cn.evledex.android.calendar.userinfo.net.volley;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.userinfo.fragment.entity.EventCreateEntity;
import cn.evledex.android.calendar.volley.CalListener;
import cn.evledex.android.calendar.volley.CalListenerError;
import cn.evledex.android.calendar.volley.CalReqWrapper;

import java.lang.reflect.Type;
import java.util.Map;

public class EventCreateWrapper extends CalReqWrapper {

    public EventCreateWrapper(Context context, CalListener listener, CalListenerError errorListener) {
        super(context, listener, errorListener);
    }

    @Override
    protected String getUrl() {
        return CalendarHttpApiV1.buildUrl("/event/create/list.do");
    }

    private int userId;
    private int eventId;

    /**
     * Both fields stay 0 until this runs; it must come before the body is built, since getBody
     * reads the fields each time it creates a Request.
     */
    public void setUserIdAndEventId(int userId, int eventId) {
        this.userId = userId;
        this.eventId = eventId;
    }

    @Override
    protected void initTypes(Map<Integer, Type> mapTypes) {
        mapTypes.put(0, EventCreateEntity[].class);
    }

    @Override
    protected Object getBody() {
        Request request = new Request();
        request.eventId = eventId;
        request.userId = userId;
        return request;
    }

    @Override
    protected String createTag() {
        return "EventCreateWrapper";
    }

    private class Request extends BaseRequest {
        int userId;
        int eventId;
        /**
         * Page size is fixed at the shared default; this wrapper gives callers no way to change
         * it.
         */
        int pageSize = Constants.defaultLimit;
    }
}
