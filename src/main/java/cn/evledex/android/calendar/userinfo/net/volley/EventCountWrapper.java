/*
 * Builds the request for a user's joined and created event counts: setUserId stores the id,
 * getBody copies it into a new Request, and initTypes maps response index 0 to ResponseType, whose
 * getEvent returns the UserEventInfo held in its event field. setUserId has to run before the body
 * is built, or the request carries userId 0.
 */
package cn.evledex.android.calendar.userinfo.net.volley;

import android.content.Context;

import cn.evledex.android.calendar.app.CalendarHttpApiV1;
import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.userinfo.net.type.UserEventInfo;
import cn.evledex.android.calendar.volley.CalListener;
import cn.evledex.android.calendar.volley.CalListenerError;
import cn.evledex.android.calendar.volley.CalReqWrapper;
import cn.evledex.android.library.base.DontProguard;

import java.lang.reflect.Type;
import java.util.Map;

public class EventCountWrapper extends CalReqWrapper {

    public EventCountWrapper(Context context, CalListener listener, CalListenerError errorListener) {
        super(context, listener, errorListener);
    }

    @Override
    protected String getUrl() {
        return CalendarHttpApiV1.buildUrl("/user/queryUserEventCount.do");
    }

    private int userId;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    protected void initTypes(Map<Integer, Type> mapTypes) {
        mapTypes.put(0, ResponseType.class);
    }

    @Override
    protected Object getBody() {
        Request request = new Request();
        request.userId = userId;
        return request;
    }

    @Override
    protected String createTag() {
        // Returns null as the tag, unlike the create and join wrappers, which return their class
        // names.
        return null;
    }

    private class Request extends BaseRequest {
        int userId;
    }

    public class ResponseType implements DontProguard {

        private UserEventInfo event;

        public UserEventInfo getEvent() {
            return event;
        }
    }
}
