/*
 * Builds the request for the events a user joined: setUserIdAndJoinTime stores the id and time,
 * getBody copies them into a new Request that also carries pageSize from Constants.defaultLimit,
 * and initTypes maps response index 0 to an EventJoinEntity array.
 */
package cn.evledex.android.calendar.userinfo.net.volley;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.userinfo.fragment.entity.EventJoinEntity;
import cn.evledex.android.calendar.volley.CalListener;
import cn.evledex.android.calendar.volley.CalListenerError;
import cn.evledex.android.calendar.volley.CalReqWrapper;

import java.lang.reflect.Type;
import java.util.Map;

public class EventJoinWrapper extends CalReqWrapper {

    public EventJoinWrapper(Context context, CalListener listener, CalListenerError errorListener) {
        super(context, listener, errorListener);
    }


    @Override
    protected String getUrl() {
        return CalendarHttpApiV1.buildUrl("/event/join/list.do");
    }

    private int userId;
    private long joinTime;

    /**
     * joinTime is a long, unlike the int eventId of the create wrapper; both fields stay 0 until
     * this setter runs, and getBody reads them when it builds each Request.
     */
    public void setUserIdAndJoinTime(int userId, long joinTime) {
        this.userId = userId;
        this.joinTime = joinTime;
    }

    @Override
    protected void initTypes(Map<Integer, Type> mapTypes) {
        mapTypes.put(0, EventJoinEntity[].class);
    }

    @Override
    protected Object getBody() {
        Request request = new Request();
        request.joinTime = joinTime;
        request.userId = userId;
        return request;
    }

    @Override
    protected String createTag() {
        return "EventJoinWrapper";
    }

    private class Request extends BaseRequest {
        int userId;
        long joinTime;
        /**
         * Page size is set from the shared default and cannot be changed through this wrapper.
         */
        int pageSize = Constants.defaultLimit;
    }
}
